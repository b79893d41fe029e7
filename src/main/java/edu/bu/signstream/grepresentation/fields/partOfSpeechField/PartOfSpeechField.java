package edu.bu.signstream.grepresentation.fields.partOfSpeechField;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualField;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/**
 * Part-of-speech track of a gloss (DPOS/NPOS): coded values of the coding scheme, chained like
 * the values of a non-manual track.
 */
public class PartOfSpeechField extends NonManualField {

	private static final long serialVersionUID = 1L;

	/**
	 * Adds nothing to NonManualField, so any change to non-manual chaining also changes
	 * part-of-speech tracks.
	 */
	public PartOfSpeechField(SS3Track ss3track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(ss3track, segmentPanel, parentField);
	}
}
