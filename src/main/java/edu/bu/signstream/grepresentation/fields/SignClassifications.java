package edu.bu.signstream.grepresentation.fields;

import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.handshapeTypes.StartEndHandshapesType;

/**
 * The classification a gloss and a gesture value share: the sign class, the extra flags, the
 * number of hands and how the handshapes of the two hands and of the start and end relate.
 * Subclasses add their one-frame flag and the copy.
 */
public abstract class SignClassifications {

	/**
	 * Sign class code: fingerspelled 0, loan 1, lexical 2, classifier 3, gesture 4, number 5;
	 * -1 until one is chosen.
	 */
	private int signClassifications = -1;
	private boolean nameSign = false;
	private boolean passiveBaseArm = false;
	private boolean markedNamberOfHands = false;
	/**
	 * Starts at 1, so a sign counts as one-handed until set otherwise.
	 */
	private int numberOfHands = 1;
	private boolean sameHandshapes = false;
	/**
	 * Null until chosen, and so is the non-dominant one below.
	 */
	private StartEndHandshapesType domHandShapesSameDIfferent = null;
	private StartEndHandshapesType nondomHandShapesSameDIfferent = null;

	/**
	 * Any int is taken here, with no check against the codes listed above.
	 */
	public void setSignClassifications(int signClassifications) {
		this.signClassifications = signClassifications;
	}

	public void setNameSign(boolean nameSign) {
		this.nameSign = nameSign;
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

	/** Copies the shared values into c, for a subclass's copy. */
	protected void copyTo(SignClassifications c) {
		// Fields are written directly, so a subclass override of a setter is not run. The two
		// handshape types are shared by reference with the copy.
		c.signClassifications = signClassifications;
		c.nameSign = nameSign;
		c.passiveBaseArm = passiveBaseArm;
		c.markedNamberOfHands = markedNamberOfHands;
		c.numberOfHands = numberOfHands;
		c.sameHandshapes = sameHandshapes;
		c.domHandShapesSameDIfferent = domHandShapesSameDIfferent;
		c.nondomHandShapesSameDIfferent = nondomHandShapesSameDIfferent;
	}
}
