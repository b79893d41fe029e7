package edu.bu.signstream.grepresentation.fields.glossField;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/**
 * The written value of a gloss chain (and of the hand and free-text tracks that carry text): a
 * chained event whose label is the typed gloss rather than a coding-scheme value, together with
 * its morpho-phonological classification.
 */
public class GlossChainedEvent extends ChainedEvent {

	private static final long serialVersionUID = 1L;

	private GlossClassifications glossClassifications = new GlossClassifications();

	/**
	 * A new written value gets a unique id, as the items of typed glosses do: the saved item is
	 * read back by its id.
	 */
	public GlossChainedEvent(SignStreamSegmentPanel segmentPanel) {
		super(segmentPanel);
		setID(Util.getLongUniqueNumber());
	}

	/**
	 * The item's text is the gloss itself.
	 */
	public GlossChainedEvent(SS3Item item, SignStreamSegmentPanel segmentPanel) {
		super(item, segmentPanel);
	}

	public GlossChainedEvent(TrackValue value, SignStreamSegmentPanel segmentPanel) {
		super(value, segmentPanel);
	}

	public GlossClassifications getGlossClassifications() {
		// Java serialization does not run field initializers. An object read back from a saved
		// form without this field has it null, so it is made here on first use.
		if (glossClassifications == null) {
			glossClassifications = new GlossClassifications();
		}
		return glossClassifications;
	}

	/**
	 * A new event with the same value id, text, times, colour and a copy of the classification; used to
	 * give a partner or hand entity its own text value.
	 */
	public GlossChainedEvent cloneGlossChainedEvent() {
		GlossChainedEvent clone = new GlossChainedEvent(segmentPanel);
		copyTo(clone);
		// This is assigned after copyTo, so the clone never shares a classification object with
		// this event.
		clone.glossClassifications = getGlossClassifications().copy();
		return clone;
	}
}
