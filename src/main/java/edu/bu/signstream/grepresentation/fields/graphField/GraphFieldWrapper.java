package edu.bu.signstream.grepresentation.fields.graphField;

import edu.bu.signstream.grepresentation.fields.GraphFileRow;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeRange;

import java.awt.Point;
import java.util.List;

import javax.swing.JPanel;

/**
 * Track row of a graph field: shows the plot read from a participant's graph file, with the
 * value nearest the pointer as tooltip. A graph cannot be edited, so the other mouse input is
 * ignored.
 */
public class GraphFieldWrapper extends FieldWrapper {

	private static final long serialVersionUID = 1L;

	private final GraphField graphField;

	/** Name of the graph file the rows were read from. */
	private String graphFileID = null;

	public GraphFieldWrapper(GraphField graphField, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		super(graphField, segmentPanel, timeRange);
		this.graphField = graphField;
	}

	public GraphField getGraphField() {
		return graphField;
	}

	/** The rows of the graph file that belong to this field. */
	public void setRawGraphList(List<GraphFileRow> rows) {
		graphField.setRows(rows);
	}

	public void setGraphFileID(String graphFileID) {
		this.graphFileID = graphFileID;
	}

	/** Tooltip: graph file, field name and value of the row nearest the pointer. */
	@Override
	public void mouseMoved(Point point, JPanel panel) {
		// The integer pointer x is compared with row pixel positions; the nearest row is found
		// even far outside the plotted times.
		GraphFileRow row = graphField.getRowAt(point.x);
		if (row == null) {
			// Without rows the old text is replaced, so no stale value remains.
			panel.setToolTipText("");
			return;
		}
		// Without a file id the tooltip starts with the field name.
		String source = (graphFileID != null) ? graphFileID + " " : "";
		panel.setToolTipText(source + row.fieldName + ": " + row.value);
	}

	@Override
	public void mouseClicked(Point point, JPanel panel) {
	}
}
