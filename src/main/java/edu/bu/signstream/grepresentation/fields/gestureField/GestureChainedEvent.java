package edu.bu.signstream.grepresentation.fields.gestureField;

import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/**
 * One phase of a gesture chain (preparation, pre-stroke hold, stroke value, post-stroke hold,
 * retraction or relaxed) on a gesture track or on a gesture hand track: a value id (a coding
 * scheme value, or a marker id such as 400000 for a hold), a label and a time span. Events are
 * told apart by identity, so two phases with the same times stay distinct.
 */
public class GestureChainedEvent extends ChainedEvent {

	/** A new event without times, id or text (the caller fills them in). */
	public GestureChainedEvent(SignStreamSegmentPanel segmentPanel) {
		super(segmentPanel);
	}

	/** From a saved item: its value id, text and times. A null item gives an event that does not exist. */
	public GestureChainedEvent(SS3Item item, SignStreamSegmentPanel segmentPanel) {
		super(item, segmentPanel);
	}

	/** From a legacy track value; a null value gives an event that does not exist. */
	public GestureChainedEvent(TrackValue value, SignStreamSegmentPanel segmentPanel) {
		super(value, segmentPanel);
	}

	/** A copy with the same id, text, times, colour and existence, not selected. */
	public GestureChainedEvent cloneGestureChainedEvent() {
		// The clone is built on this event's segment panel, so its times map to coordinates on the
		// same panel.
		GestureChainedEvent clone = new GestureChainedEvent(segmentPanel);
		// copyTo carries over the base fields only. A subclass with fields of its own must copy
		// them itself, as GestureEvent does with its classification.
		copyTo(clone);
		return clone;
	}
}
