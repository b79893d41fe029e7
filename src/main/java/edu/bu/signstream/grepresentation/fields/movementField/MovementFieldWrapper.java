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

	/** Selects the movement under the pointer. */
	@Override
	public void mouseClicked(Point point, JPanel panel) {
		// This only selects; no value menu opens from this track.
		Event event = field.getEventAt(point.x);
		if (event != null) {
			event.select();
		}
	}

	@Override
	public void mouseMoved(Point point, JPanel panel) {
		EventsEntity entity = field.getEntityAt(point.x);
		// Empty when no movement is under the pointer; otherwise the entity picks the event at x.
		panel.setToolTipText(entity != null ? entity.getToolTipText(point.x) : "");
	}
}
