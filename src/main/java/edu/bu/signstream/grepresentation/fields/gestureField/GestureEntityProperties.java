package edu.bu.signstream.grepresentation.fields.gestureField;

import edu.bu.signstream.grepresentation.fields.SignEntityProperties;

/**
 * The properties of one gesture as set in the gesture info dialog and saved with the gesture
 * entity: its sign class, handedness, how its handshapes relate (left/right, start/end) and its
 * link to a sign-bank entry. It is saved and read back as a bean (each property with a getter and
 * a setter of the same name).
 *
 * The handshape relations are never null (the painter and the hands panel compare them as they
 * are): the left/right classification is empty until one is known, the start/end relations are
 * "same" until set otherwise.
 */
public class GestureEntityProperties extends SignEntityProperties {

	private boolean oneFrameGesture = false;

	/**
	 * This is empty, not null, so the class's never-null rule holds from construction onwards.
	 */
	private String twoHandedHandshapesClassification = "";
	private String startEndHandshape = SAME_START_END_HANDSHAPE;
	private String startEndHandshapeLeftHand = SAME_START_END_HANDSHAPE;
	private String startEndHandshapeRightHand = SAME_START_END_HANDSHAPE;

	/**
	 * Null means no link to a sign-bank entry. Its setter keeps null as given.
	 */
	private String mainGestureID = null;

	public boolean isOneFrameGesture() {
		return oneFrameGesture;
	}

	public void setOneFrameGesture(boolean oneFrameGesture) {
		this.oneFrameGesture = oneFrameGesture;
	}

	// --- handshape relations ---

	public String getTwoHandedHandshapesClassification() {
		return twoHandedHandshapesClassification;
	}

	/** A null classification is kept as empty (not known). */
	public void setTwoHandedHandshapesClassification(String classification) {
		// A null would break the rule that the painter and the hands panel can compare this as it
		// is.
		this.twoHandedHandshapesClassification = (classification == null) ? "" : classification;
	}

	public String getStartEndHandshape() {
		return startEndHandshape;
	}

	/** A null relation is kept as "same". */
	public void setStartEndHandshape(String startEndHandshape) {
		this.startEndHandshape = orSame(startEndHandshape);
	}

	public String getStartEndHandshapeLeftHand() {
		return startEndHandshapeLeftHand;
	}

	public void setStartEndHandshapeLeftHand(String startEndHandshapeLeftHand) {
		this.startEndHandshapeLeftHand = orSame(startEndHandshapeLeftHand);
	}

	public String getStartEndHandshapeRightHand() {
		return startEndHandshapeRightHand;
	}

	public void setStartEndHandshapeRightHand(String startEndHandshapeRightHand) {
		this.startEndHandshapeRightHand = orSame(startEndHandshapeRightHand);
	}

	/**
	 * Forgets how the handshapes relate, before they are classified again: no left/right
	 * classification, start and end the same on every hand.
	 */
	public void clearHandshapeInformation() {
		// These are the same values as the field initialisers, so a cleared object reads like a
		// new one.
		twoHandedHandshapesClassification = "";
		startEndHandshape = SAME_START_END_HANDSHAPE;
		startEndHandshapeLeftHand = SAME_START_END_HANDSHAPE;
		startEndHandshapeRightHand = SAME_START_END_HANDSHAPE;
	}

	/**
	 * This is shared by the three start/end setters so that none of them can store null.
	 */
	private static String orSame(String relation) {
		return (relation == null) ? SAME_START_END_HANDSHAPE : relation;
	}

	// --- sign-bank link ---

	public String getMainGestureID() {
		return mainGestureID;
	}

	public void setMainGestureID(String mainGestureID) {
		this.mainGestureID = mainGestureID;
	}
}
