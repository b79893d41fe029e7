package edu.bu.signstream.grepresentation.fields.lTranslationField;

import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualFreeTextFieldWrapper;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeRange;

/**
 * Wrapper for a literal translation track: a translation is drawn like a non-manual free-text
 * value and its text typed in.
 */
public class LiteralTranslationWrapper extends NonManualFreeTextFieldWrapper {

	private static final long serialVersionUID = 1L;

	/**
	 * The constructor narrows the field to a literal translation track. All behaviour comes from
	 * the free-text wrapper.
	 */
	public LiteralTranslationWrapper(LiteraltranslationField field, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		super(field, segmentPanel, timeRange);
	}
}
