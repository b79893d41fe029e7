package edu.bu.signstream.grepresentation.fields.customField;

import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeRange;

/**
 * Track row of a custom section field: sections are drawn with Alt/Ctrl-drag between their
 * neighbours, labelled, given values and resized as on a custom line track.
 */
public class CustomSectionFieldWrapper extends CustomLineFieldWrapper {

	private static final long serialVersionUID = 1L;

	/**
	 * All mouse handling is inherited unchanged from CustomLineFieldWrapper.
	 */
	public CustomSectionFieldWrapper(CustomSectionField field, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		super(field, segmentPanel, timeRange);
	}
}
