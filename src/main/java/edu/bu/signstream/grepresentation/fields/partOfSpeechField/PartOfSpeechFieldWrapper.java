package edu.bu.signstream.grepresentation.fields.partOfSpeechField;

import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualFieldWrapper;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeRange;

/**
 * Wrapper for a part-of-speech track; it is edited like a non-manual track.
 */
public class PartOfSpeechFieldWrapper extends NonManualFieldWrapper {

	private static final long serialVersionUID = 1L;

	/**
	 * Taking a PartOfSpeechField keeps this wrapper to part-of-speech tracks; all editing is
	 * inherited.
	 */
	public PartOfSpeechFieldWrapper(PartOfSpeechField field, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		super(field, segmentPanel, timeRange);
	}
}
