package edu.bu.signstream.grepresentation.fields.nonManualField;

import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.ChainLinkEvent;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/**
 * One link of a chain (onset, initial hold, value, final hold, offset) on a track: a value id of
 * the coding scheme (or a marker id such as 400000 for a hold), a label text and a time span.
 * An event built from a missing track value does not exist ({@link #isExist()}) and is skipped
 * when the chain is walked.
 */
public class ChainedEvent extends ChainLinkEvent {

	/** A new event without times, id or text (the caller fills them in). */
	public ChainedEvent(SignStreamSegmentPanel segmentPanel) {
		super(segmentPanel);
	}

	/**
	 * From a saved item: its value id, text and times. A null item gives an event that does not
	 * exist.
	 */
	public ChainedEvent(SS3Item item, SignStreamSegmentPanel segmentPanel) {
		super(item, segmentPanel);
	}

	/**
	 * From a legacy track value: its numeric value id, text and times. A null value gives an event
	 * that does not exist, which the chain skips.
	 */
	public ChainedEvent(TrackValue value, SignStreamSegmentPanel segmentPanel) {
		super(value, segmentPanel);
	}

	/** A copy with the same id, text, times, colour and existence, but not selected. */
	public ChainedEvent cloneChainedEvent() {
		// The bare constructor reads no item or track value; copyTo brings over the rest.
		ChainedEvent clone = new ChainedEvent(segmentPanel);
		copyTo(clone);
		return clone;
	}

	/** The event as a saved item (id, text and times). */
	public SS3Item getSS3Item() {
		SS3Item item = new SS3Item();
		item.setId(getID());
		item.setText(getText());
		// Times may be null, and the item then carries none.
		item.setStartTimeInfo(startTimeInfo);
		item.setEndTimeInfo(endTimeInfo);
		return item;
	}

	/** False for a placeholder built from a missing value, or an event without times. */
	@Override
	public boolean isExist() {
		// So an event made with the bare constructor counts as absent until both of its times are
		// set.
		return super.isExist() && startTimeInfo != null && endTimeInfo != null;
	}

	public SignStreamSegmentPanel getSignStreamSegmentPanel() {
		return segmentPanel;
	}

	@Override
	public String toString() {
		return "ChainedEvent: id = " + getID() + ", text = " + getText() + ", start = " + startTimeInfo + ", end = " + endTimeInfo;
	}
}
