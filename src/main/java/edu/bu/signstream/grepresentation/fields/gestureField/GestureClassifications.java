package edu.bu.signstream.grepresentation.fields.gestureField;

import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.handshapeTypes.StartEndHandshapesType;

/**
 * Classification of one gesture value as entered in the gesture info dialog: its sign class, the
 * extra flags, the number of hands and how the handshapes of the two hands and of the start and
 * end relate.
 */
public class GestureClassifications {

	/**
	 * Sign class code: fingerspelled 0, loan 1, lexical 2, classifier 3, gesture 4, number 5;
	 * -1 until one is chosen.
	 */
	private int signClassifications = -1;
	private boolean nameSign = false;
	private boolean oneFrameGesture = false;
	private boolean passiveBaseArm = false;
	private boolean markedNamberOfHands = false;
	private int numberOfHands = 1;
	private boolean sameHandshapes = false;
	private StartEndHandshapesType domHandShapesSameDIfferent = null;
	private StartEndHandshapesType nondomHandShapesSameDIfferent = null;

	public void setSignClassifications(int signClassifications) {
		this.signClassifications = signClassifications;
	}

	public void setNameSign(boolean nameSign) {
		this.nameSign = nameSign;
	}

	public void setOneFrameGesture(boolean oneFrameGesture) {
		this.oneFrameGesture = oneFrameGesture;
	}

	public void setPassiveBaseArm(boolean passiveBaseArm) {
		this.passiveBaseArm = passiveBaseArm;
	}

	public void setMarkedNamberOfHands(boolean markedNamberOfHands) {
		this.markedNamberOfHands = markedNamberOfHands;
	}

	public void setNumberOfHands(int numberOfHands) {
		this.numberOfHands = numberOfHands;
	}

	public void setSameHandshapes(boolean sameHandshapes) {
		this.sameHandshapes = sameHandshapes;
	}

	public void setDomHandShapesSameDIfferent(StartEndHandshapesType type) {
		this.domHandShapesSameDIfferent = type;
	}

	public void setNondomHandShapesSameDIfferent(StartEndHandshapesType type) {
		this.nondomHandShapesSameDIfferent = type;
	}

	/**
	 * A separate object with the same values, so a cloned gesture value can be reclassified
	 * without changing the original.
	 */
	public GestureClassifications copy() {
		GestureClassifications c = new GestureClassifications();
		c.signClassifications = signClassifications;
		c.nameSign = nameSign;
		c.oneFrameGesture = oneFrameGesture;
		c.passiveBaseArm = passiveBaseArm;
		c.markedNamberOfHands = markedNamberOfHands;
		c.numberOfHands = numberOfHands;
		c.sameHandshapes = sameHandshapes;
		c.domHandShapesSameDIfferent = domHandShapesSameDIfferent;
		c.nondomHandShapesSameDIfferent = nondomHandShapesSameDIfferent;
		return c;
	}
}
