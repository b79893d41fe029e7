package edu.bu.signstream.grepresentation.fields.gestureField;

import edu.bu.signstream.grepresentation.fields.nonManualField.NewChainedEvent;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;

/**
 * A gesture being drawn on a gesture track with Alt/Ctrl pressed: where the press was, how far the
 * drag has got (the painter draws a dot at the start and a line to the dragged end), and the
 * neighbouring gestures the drag may not pass. On release it becomes a "STROKE" gesture.
 */
public class NewGestureChainedEvent extends NewChainedEvent {

	public NewGestureChainedEvent(Time startTimeInfo, SignStreamSegmentPanel segmentPanel) {
		// The time at the press becomes the fixed start. The dragged end is tracked from there.
		super(startTimeInfo, segmentPanel);
	}
}
