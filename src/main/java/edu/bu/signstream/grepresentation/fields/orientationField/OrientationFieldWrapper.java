package edu.bu.signstream.grepresentation.fields.orientationField;

import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.handShapeField.HandShapeField;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeRange;

import java.awt.Point;

import javax.swing.JPanel;

/**
 * Row showing a gloss handshape field as an orientation track. Only the factory's unused builder
 * for orientation tracks over a handshape field makes one, so it only forwards entities to the
 * field and ignores the mouse.
 */
public class OrientationFieldWrapper extends FieldWrapper {

	private static final long serialVersionUID = 1L;

	public OrientationFieldWrapper(HandShapeField field, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		super(field, segmentPanel, timeRange);
	}

	/**
	 * Clicks and moves do nothing here, so entities on this row cannot be edited with the mouse.
	 */
	@Override
	public void mouseClicked(Point point, JPanel panel) {
	}

	@Override
	public void mouseMoved(Point point, JPanel panel) {
	}
}
