/*
 * Connects the sign-type field to the segment panel's field framework while ignoring user input:
 * every mouse handler is empty, highlighting and unselecting do nothing, and contains reports
 * false. Only addEventsEntity has an effect, passing the entity straight to the wrapped field.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.signTypeField;

import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeRange;

import java.awt.Point;

import javax.swing.JPanel;

/**
 * Wrapper for the sign type field; mouse input is ignored
 * 
 */
public class SignType_XYZFieldWrapper extends FieldWrapper {

	public SignType_XYZFieldWrapper(Field field, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		super(field, segmentPanel, timeRange);
	}

	@Override
	public void highlight(boolean highlight, String refID) {

	}

	@Override
	public void addEventsEntity(EventsEntity entity) {
		// The sign-type field casts the entity, so it must be a GestureTypeEntity.
		field.addEventsEntity(entity);
	}

	@Override
	public void mouseHoldReleased(Point p, JPanel dragThumbBox) {
	}

	@Override
	public void mouseDblRightClicked(Point p, JPanel dragThumbBox) {
	}

	@Override
	public void mouseClicked(Point p, JPanel dragThumbBox) {
	}

	@Override
	public void mouseMoved(Point p, JPanel dragThumbBox) {
	}

	@Override
	public void unselectAll() {

	}

	@Override
	public void mouseClickedAlt(Point p) {
	}

	@Override
	public void mousePressedAlt(Point p, JPanel dragThumbBox) {
	}

	@Override
	public void mouseDragged(Point p, JPanel dragThumbBox) {
	}

	@Override
	public void mouseReleased(Point p, JPanel infoPopBox) {
	}

	@Override
	public boolean contains(int y) {
		// False for every y, whatever the field's height.
		return false;
	}

	@Override
	public void mouseDblLeftClicked(Point p, JPanel dragThumbBox) {
	}

	@Override
	public void mouseRightClicked(Point p) {
	}

	@Override
	public void mouseLeftClicked(Point p) {
	}

}
