package edu.bu.signstream.grepresentation.fields.presentation.dialog;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/**
 * Modal dialog asking for the new name of the selected segment tier. It opens with the tier's
 * current name (without the participant prefix). A name holding the tier separator ":" is
 * refused; after OK {@link #getText()} is the trimmed name, after Cancel it is null.
 */
public class RenameSegmentDialog extends RenameDialog {

	private static final long serialVersionUID = 1L;

	public RenameSegmentDialog(SignStreamSegmentPanel segmentPanel) {
		super("(Re)name Segment Tier", "Segment tier name:", currentLabel(segmentPanel));
	}

	/** Takes the typed name unless it holds ":", which separates participant and tier. */
	@Override
	protected boolean isAcceptable(String typed) {
		// ":" separates participant and tier in the label, so a name holding it could not be split
		// back. The error is shown and the dialog stays open.
		if (typed.contains(":")) {
			SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.TEXT_CONTAINS_SEGMENT_TIER_SEPARATOR);
			return false;
		}
		return true;
	}

	/** The selected tier's label without its "participant:" prefix; empty when none. */
	private static String currentLabel(SignStreamSegmentPanel segmentPanel) {
		String text = labelOf(selectedNode(segmentPanel));
		if (text == null) {
			return "";
		}
		// Only the first colon splits: "P1:hand" gives "hand", and "A:B:C" gives "B:C".
		int colon = text.indexOf(':');
		return colon >= 0 ? text.substring(colon + 1) : text;
	}
}
