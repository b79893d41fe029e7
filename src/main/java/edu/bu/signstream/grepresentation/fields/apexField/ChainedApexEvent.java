package edu.bu.signstream.grepresentation.fields.apexField;

import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.ChainLinkEvent;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/**
 * One link of an apex chain (onset, value, offset, and the holds the chain can carry): a value id
 * (a marker id such as 400001 for an onset, 400002 for an offset, 400000 for a hold), a label text
 * and a time span. An event built from a missing track value does not exist ({@link #isExist()})
 * and is skipped when the chain is walked.
 */
public class ChainedApexEvent extends ChainLinkEvent {

	/** A new event without times, id or text (the caller fills them in). */
	public ChainedApexEvent(SignStreamSegmentPanel segmentPanel) {
		// Unlike ApexChainedApexEvent, no id is drawn here.
		super(segmentPanel);
	}

	/**
	 * From a saved item: its value id, text and times. A null item gives an event that does not
	 * exist.
	 */
	public ChainedApexEvent(SS3Item item, SignStreamSegmentPanel segmentPanel) {
		super(item, segmentPanel);
	}

	/**
	 * From a legacy track value: its value id, text and times. A null value (no onset, hold or
	 * offset matched the value) gives an event that does not exist.
	 */
	public ChainedApexEvent(TrackValue value, SignStreamSegmentPanel segmentPanel) {
		super(value, segmentPanel);
	}

	/** A copy with the same id, text, times, colour and existence, but not selected. */
	public ChainedApexEvent cloneChainedApexEvent() {
		// Built with the plain constructor, so the clone starts unselected. copyTo brings over id,
		// text, times, colour and existence.
		ChainedApexEvent clone = new ChainedApexEvent(segmentPanel);
		copyTo(clone);
		return clone;
	}

	@Override
	public String toString() {
		// An unset time prints as "null", since string concatenation renders null that way.
		return "ChainedApexEvent: id = " + getID() + ", text = " + getText() + ", start = " + startTimeInfo + ", end = " + endTimeInfo;
	}
}
