package edu.bu.signstream.grepresentation.fields.signTypeField;

import edu.bu.signstream.grepresentation.fields.PlainEvent;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;

/**
 * The sign type of one gloss over the gloss's span, with its name-sign flag. It is not selected
 * or coloured on its own: the sign type follows its gloss.
 */
public class SignTypeEvent extends PlainEvent {

	/**
	 * Starts as NONE, so the type is never null.
	 */
	private SignType signType = SignType.NONE;
	private boolean nameSign;

	public SignTypeEvent(SignStreamSegmentPanel segmentPanel, Time startTimeInfo, Time endTimeInfo) {
		super(segmentPanel, startTimeInfo, endTimeInfo);
	}

	public SignType getSignType() {
		return signType;
	}

	/** Null is taken as NONE. */
	public void setSignType(SignType signType) {
		// Mapping null to NONE keeps getSignType() and the tooltip free of nulls.
		this.signType = (signType == null) ? SignType.NONE : signType;
	}

	public boolean isNameSign() {
		return nameSign;
	}

	public void setNameSign(boolean nameSign) {
		this.nameSign = nameSign;
	}

	/** "Sign Type: lexical", with ", name sign" for a name sign. */
	@Override
	public String getToolTipText() {
		// CLASSIFIER with the flag set gives "Sign Type: classifier, name sign". NONE gives "Sign
		// Type: none".
		return "Sign Type: " + signType.name().toLowerCase() + (nameSign ? ", name sign" : "");
	}
}
