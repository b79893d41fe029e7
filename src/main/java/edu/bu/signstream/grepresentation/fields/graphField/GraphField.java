package edu.bu.signstream.grepresentation.fields.graphField;

import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.GraphFileRow;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A graph track (type GPH): the values of one field of a participant's graph file plotted against
 * time as a line, in a row three ordinary rows high. The values come from the file, not from
 * annotation entities, so the track has no entities and cannot be edited.
 */
public class GraphField extends Field {

	private static final long serialVersionUID = 1L;

	/** Pixels kept free above and below the plot inside the row. */
	private static final int MARGIN = 3;

	/** The rows of the graph file for this field, in time order. */
	private final ArrayList<GraphFileRow> rows = new ArrayList<GraphFileRow>();

	public GraphField(SS3Track ss3track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(segmentPanel, parentField);
		// The track is set after the super constructor returns, so the super constructor cannot
		// see it.
		this.ss3Track = ss3track;
	}

	/** Replaces the plotted rows; they are kept sorted by time. */
	public void setRows(List<GraphFileRow> newRows) {
		// Old rows go even when newRows is null, which leaves an empty graph.
		rows.clear();
		if (newRows != null) {
			rows.addAll(newRows);
		}
		// A row with a null time makes this sort throw. The sort is stable, so equal times keep
		// file order.
		rows.sort(Comparator.comparing((GraphFileRow r) -> r.time));
	}

	/** The row whose time lies closest to pixel x, or null without rows. */
	public GraphFileRow getRowAt(double x) {
		GraphFileRow nearest = null;
		double best = Double.MAX_VALUE;
		for (GraphFileRow row : rows) {
			// A linear scan over all rows. With a strict less-than, the earlier of two equally
			// near rows wins.
			double d = Math.abs(coordinate(row.time) - x);
			if (d < best) {
				best = d;
				nearest = row;
			}
		}
		return nearest;
	}

	// ------------------------------------------------------------------
	// no entities on a graph track
	// ------------------------------------------------------------------

	@Override
	public void addEventsEntity(EventsEntity entity) {
	}

	@Override
	public ArrayList getEntities() {
		return new ArrayList<EventsEntity>();
	}

	@Override
	public void deleteEntity(EventsEntity entity) {
	}

	/** Time of the first row, or null without rows. */
	@Override
	public Time getStartTimeInfo() {
		return rows.isEmpty() ? null : rows.get(0).time;
	}

	/** Time of the last row, or null without rows. */
	@Override
	public Time getEndTimeInfo() {
		return rows.isEmpty() ? null : rows.get(rows.size() - 1).time;
	}

	/**
	 * Vertical hit test over the graph row's band, which is as high as a graph row and ends at
	 * the axis line under the value line.
	 */
	@Override
	public boolean contains(double y) {
		// This Y is the field, not a paint argument. While it is NaN, nothing is hit.
		if (Double.isNaN(Y)) {
			return false;
		}
		double below = Y + SegmentGraphReprUtil.valueHeight + SegmentGraphReprUtil.linenHeight;
		// The band is the half-open range (below - cell height, below].
		return below - SegmentGraphReprUtil.getCorrectCellHeight(this) < y && y <= below;
	}

	/**
	 * Plots the rows as a line: time to x, value to y, the smallest value at the bottom of the
	 * row and the largest at its top (all values on the middle line when they are equal).
	 */
	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		// The row is painted first, so the plot is drawn over it.
		super.paint(g2d, Y, font);
		if (rows.isEmpty()) {
			return;
		}
		// The bottom of the plot sits MARGIN pixels above the value line.
		double bottom = Y + SegmentGraphReprUtil.axesTopHeight - SegmentGraphReprUtil.valueHeight - MARGIN;
		// The plot is the cell height less both margins; a 60-pixel cell leaves 54 pixels.
		double top = bottom - SegmentGraphReprUtil.getCorrectCellHeight(this) + 2 * MARGIN;
		double min = Double.MAX_VALUE;
		// The start is -MAX_VALUE, not MIN_VALUE, which is the smallest positive double.
		double max = -Double.MAX_VALUE;
		for (GraphFileRow row : rows) {
			min = Math.min(min, row.value);
			max = Math.max(max, row.value);
		}
		Path2D.Double line = new Path2D.Double();
		boolean first = true;
		for (GraphFileRow row : rows) {
			double x = coordinate(row.time);
			// The equal case avoids dividing by zero. With min 0 and max 10, the value 5 lands
			// halfway between bottom and top.
			double y = (max == min) ? (top + bottom) / 2 : bottom - (row.value - min) / (max - min) * (bottom - top);
			if (first) {
				line.moveTo(x, y);
				first = false;
			} else {
				line.lineTo(x, y);
			}
		}
		Color saved = g2d.getColor();
		g2d.setColor(getColor() != null ? getColor() : Color.BLACK);
		// A path with a single moveTo draws nothing, so one row is drawn as a 4-pixel dot.
		if (rows.size() == 1) {
			g2d.fillOval((int) line.getCurrentPoint().getX() - 2, (int) line.getCurrentPoint().getY() - 2, 4, 4);
		} else {
			g2d.draw(line);
		}
		// The caller's colour is restored for whatever paints next.
		g2d.setColor(saved);
	}

	private double coordinate(Time time) {
		return segmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(time);
	}
}
