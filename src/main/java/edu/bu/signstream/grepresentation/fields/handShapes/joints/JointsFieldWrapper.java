package edu.bu.signstream.grepresentation.fields.handShapes.joints;

import edu.bu.signstream.grepresentation.fields.movementField.MovementFieldWrapper;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeRange;

/**
 * Row of a handshape joint track: a click selects the joint value under the pointer and hovering
 * shows its tooltip, as on a movement track. Values are not edited on the track.
 */
public class JointsFieldWrapper extends MovementFieldWrapper {

	private static final long serialVersionUID = 1L;

	/**
	 * The constructor takes only a JointsField, so this row cannot be built over another kind of
	 * movement track.
	 */
	public JointsFieldWrapper(JointsField field, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		super(field, segmentPanel, timeRange);
	}
}
