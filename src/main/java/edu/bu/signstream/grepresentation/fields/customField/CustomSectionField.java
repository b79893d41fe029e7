package edu.bu.signstream.grepresentation.fields.customField;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/**
 * A custom track of labelled sections (type CSTS): intervals read, drawn, edited and saved as on
 * a custom line track.
 */
public class CustomSectionField extends CustomLineField {

	private static final long serialVersionUID = 1L;

	/**
	 * This class has no behaviour of its own. Reading, drawing, editing and saving are all those
	 * of CustomLineField.
	 */
	public CustomSectionField(SS3Track ss3track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(ss3track, segmentPanel, parentField);
	}
}
