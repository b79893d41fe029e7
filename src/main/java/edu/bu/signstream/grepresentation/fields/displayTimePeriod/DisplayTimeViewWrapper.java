package edu.bu.signstream.grepresentation.fields.displayTimePeriod;

import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeRange;

import java.awt.Point;

import javax.swing.JPanel;

/**
 * The "Display Time Period" row at the top of the presentation view. It shows the items of the
 * display time period and their tooltips; it offers no editing.
 */
public class DisplayTimeViewWrapper extends FieldWrapper {

	private static final long serialVersionUID = 1L;

	public DisplayTimeViewWrapper(PresentationField field, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		super(field, segmentPanel, timeRange);
	}

	@Override
	public void mouseMoved(Point point, JPanel panel) {
		// With no panel there is nowhere to put a tooltip.
		if (panel != null) {
			Event event = field.getEventAt(point.x);
			// An empty string rather than null means no tooltip shows when the pointer is off an
			// item.
			panel.setToolTipText(event != null ? event.getToolTipText() : "");
		}
	}

	@Override
	public void mouseClicked(Point point, JPanel panel) {
	}
}
