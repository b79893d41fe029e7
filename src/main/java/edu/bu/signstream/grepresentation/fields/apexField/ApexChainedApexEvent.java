package edu.bu.signstream.grepresentation.fields.apexField;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/**
 * The written value of an apex chain: the apex itself, labelled with a typed text ("apex") rather
 * than a coding-scheme value, so the painter keeps its text.
 */
public class ApexChainedApexEvent extends ChainedApexEvent {

	/**
	 * A new apex value. It gets a unique value id at once, so that it is saved with an id that
	 * is neither a coding-scheme value nor one of the onset, hold or offset markers.
	 */
	public ApexChainedApexEvent(SignStreamSegmentPanel segmentPanel) {
		super(segmentPanel);
		setID(Util.getLongUniqueNumber());
	}

	/** From a saved item; the item's text is the label. */
	public ApexChainedApexEvent(SS3Item item, SignStreamSegmentPanel segmentPanel) {
		// A saved apex keeps its stored id; no new one is drawn.
		super(item, segmentPanel);
	}

	/** A copy with the same id, text, times and colour, but not selected. */
	public ApexChainedApexEvent cloneApexChainedApexEvent() {
		// The constructor draws a fresh id, which copyTo then replaces with this apex's id.
		ApexChainedApexEvent clone = new ApexChainedApexEvent(segmentPanel);
		copyTo(clone);
		return clone;
	}
}
