package edu.bu.signstream.grepresentation.fields.lTranslationField;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualField;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/**
 * Literal translation track of a gloss (DTXT/NTXT): typed text spanning a time interval, held as
 * the value of a chain like the values of a non-manual free-text track.
 */
public class LiteraltranslationField extends NonManualField {

	private static final long serialVersionUID = 1L;

	/**
	 * NonManualField reads, keeps and saves the track; this class only gives literal translations
	 * their own type.
	 */
	public LiteraltranslationField(SS3Track ss3track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(ss3track, segmentPanel, parentField);
	}
}
