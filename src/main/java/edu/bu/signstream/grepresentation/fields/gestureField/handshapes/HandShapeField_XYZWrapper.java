package edu.bu.signstream.grepresentation.fields.gestureField.handshapes;

import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeRange;

import java.awt.Point;

import javax.swing.JPanel;

/**
 * Wraps a gesture handshape track (dominant or non-dominant hand) for the segment panel. Its
 * entities are made and changed through the gesture info dialog, so the track only shows a
 * tooltip of the handshape under the pointer; other mouse events are ignored.
 */
public class HandShapeField_XYZWrapper extends FieldWrapper {

	/** The same object passed to super, kept under its concrete type. */
	private final HandShapeField_XYZ hsField;

	/**
	 * Both the base class and this wrapper refer to the same field, so either reference sees the
	 * same entities.
	 */
	public HandShapeField_XYZWrapper(HandShapeField_XYZ hsField, SignStreamSegmentPanel segmentPanel, TimeRange range) {
		super(hsField, segmentPanel, range);
		this.hsField = hsField;
	}

	public HandShapeField_XYZ getHandShapeField_XYZ() {
		return hsField;
	}

	/** Adds a handshape entity to the track (anything else fails the cast). */
	@Override
	public void addEventsEntity(EventsEntity entity) {
		hsField.addHandShapeEntity_XYZ(entity);
	}

	@Override
	public EventsEntity getEntityAt(int x) {
		return hsField.getEntityAt(x);
	}

	/** Highlights the entities referring to refID, here and in the dependent tracks. */
	@Override
	public void highlight(boolean highlight, String refID) {
		hsField.highlight(highlight, refID);
		// Dependent tracks get the same refID, so entities linked to this handshape light up
		// together.
		for (FieldWrapper wrapper : dependentWrappers) {
			wrapper.highlight(highlight, refID);
		}
	}

	@Override
	public boolean contains(int y) {
		return hsField.contains(y);
	}

	@Override
	public void unselectAll() {
		hsField.unselect();
		// Unselecting cascades, so no selection stays behind on a dependent track.
		for (FieldWrapper wrapper : dependentWrappers) {
			wrapper.unselectAll();
		}
	}

	/** Shows the tooltip of the handshape under the pointer; clears it over empty space. */
	@Override
	public void mouseMoved(Point point, JPanel panel) {
		EventsEntity entity = hsField.getEntityAt(point.x);
		// An empty text replaces the previous tooltip, so a stale handshape name is not left
		// showing.
		panel.setToolTipText(entity == null ? "" : entity.getToolTipText(point.x));
	}

	/**
	 * Clicks do nothing here, since the handshapes are edited in the gesture info dialog.
	 */
	@Override
	public void mouseClicked(Point point, JPanel panel) {
	}
}
