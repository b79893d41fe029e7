package edu.bu.signstream.grepresentation.fields.movementField;

import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeRange;

import java.awt.Point;

import javax.swing.JPanel;

/**
 * Row of a handshape movement track: a click selects the movement under the pointer and hovering
 * shows its tooltip. Values are not edited on the track.
 */
public class MovementFieldWrapper extends FieldWrapper {

	private static final long serialVersionUID = 1L;

	public MovementFieldWrapper(MovementField field, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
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

	/** Selects the movement under the pointer. */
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
