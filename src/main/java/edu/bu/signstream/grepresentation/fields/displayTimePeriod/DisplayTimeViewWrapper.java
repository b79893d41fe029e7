package edu.bu.signstream.grepresentation.fields.displayTimePeriod;

import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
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
	public void highlight(boolean highlight, String refID) {
		field.highlight(highlight, refID);
	}

	@Override
	public void addEventsEntity(EventsEntity entity) {
		field.addEventsEntity(entity);
	}

	@Override
	public boolean contains(int y) {
		return field.contains(y);
	}

	@Override
	public void unselectAll() {
		field.unselect();
	}

	@Override
	public void mouseMoved(Point point, JPanel panel) {
		if (panel != null) {
			Event event = field.getEventAt(point.x);
			panel.setToolTipText(event != null ? event.getToolTipText() : "");
		}
	}

	@Override
	public void mouseClicked(Point point, JPanel panel) {
	}

	@Override
	public void mouseClickedAlt(Point point) {
	}

	@Override
	public void mousePressedAlt(Point point, JPanel panel) {
	}

	@Override
	public void mouseRightClicked(Point point) {
	}

	@Override
	public void mouseLeftClicked(Point point) {
	}

	@Override
	public void mouseReleased(Point point, JPanel panel) {
	}

	@Override
	public void mouseDblLeftClicked(Point point, JPanel panel) {
	}

	@Override
	public void mouseDblRightClicked(Point point, JPanel panel) {
	}

	@Override
	public void mouseDragged(Point point, JPanel panel) {
	}

	@Override
	public void mouseHoldReleased(Point point, JPanel panel) {
	}
}
