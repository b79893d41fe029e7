package edu.bu.signstream.grepresentation.fields.handShapeField;

import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.NewHandShapeEntity_XYZ;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeRange;

import java.awt.Point;

import javax.swing.JPanel;

/**
 * Row of a gloss handshape track. Handshapes are chosen in the gloss dialog; on the track a click
 * selects the handshape under the pointer (its icon), hovering shows its tooltip, and the
 * highlight and selection of the row are passed on to the rows depending on it.
 */
public class HandShapeFieldWrapper extends FieldWrapper {

	private static final long serialVersionUID = 1L;

	private HandShapeField hsField;

	public HandShapeFieldWrapper(HandShapeField field, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		super(field, segmentPanel, timeRange);
		this.hsField = field;
	}

	public HandShapeField getHandShapeField() {
		return hsField;
	}

	@Override
	public void highlight(boolean highlight, String refID) {
		// The field is updated first, then every dependent row, so the whole group shows the same
		// highlight.
		field.highlight(highlight, refID);
		for (FieldWrapper wrapper : dependentWrappers) {
			wrapper.highlight(highlight, refID);
		}
	}

	@Override
	public void unselectAll() {
		field.unselect();
		for (FieldWrapper wrapper : dependentWrappers) {
			wrapper.unselectAll();
		}
	}

	/** Selects the handshape whose icon is under the pointer. */
	@Override
	public void mouseClicked(Point point, JPanel panel) {
		// Only x is used. A click on empty track space changes nothing and leaves any existing
		// selection as it is.
		Event event = hsField.getEventAt(point.x);
		if (event != null) {
			event.select();
		}
	}

	/** Shows the tooltip of the handshape under the pointer, or clears it. */
	@Override
	public void mouseMoved(Point point, JPanel panel) {
		EventsEntity entity = hsField.getEntityAt(point.x);
		// This runs on every move, so the tooltip is replaced as soon as the pointer leaves an
		// entity.
		panel.setToolTipText(entity != null ? entity.getToolTipText(point.x) : "");
	}

	/** Ends a sub-entity being drawn at the pointer. */
	public void mouseReleasedAlt(Point point) {
		// Only the first entity with a sub-entity in progress is finished. When there is none, the
		// release does nothing.
		HandShapeEntity entity = hsField.getEntityWithNewSubEntity();
		if (entity != null) {
			NewHandShapeEntity_XYZ newEntity = entity.getNewHandShapeEntity();
			newEntity.setEndTimeCoord(point.x);
		}
	}
}
