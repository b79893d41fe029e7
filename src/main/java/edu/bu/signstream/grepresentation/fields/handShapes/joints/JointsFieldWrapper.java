package edu.bu.signstream.grepresentation.fields.handShapes.joints;

import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeRange;

import java.awt.Point;

import javax.swing.JPanel;

/**
 * Row of a handshape joint track: a click selects the joint value under the pointer and hovering
 * shows its tooltip. Values are not edited on the track.
 */
public class JointsFieldWrapper extends FieldWrapper {

	private static final long serialVersionUID = 1L;

	public JointsFieldWrapper(JointsField field, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		super(field, segmentPanel, timeRange);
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
	public void highlight(boolean highlight, String refID) {
		field.highlight(highlight, refID);
	}

	@Override
	public void unselectAll() {
		field.unselect();
	}

	/** Selects the joint value under the pointer. */
	@Override
	public void mouseClicked(Point point, JPanel panel) {
		Event event = field.getEventAt(point.x);
		if (event != null) {
			event.select();
		}
	}

	@Override
	public void mouseMoved(Point point, JPanel panel) {
		EventsEntity entity = field.getEntityAt(point.x);
		panel.setToolTipText(entity != null ? entity.getToolTipText(point.x) : "");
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
