package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.handshapeTypes.LeftRightHandshapesType;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.handshapeTypes.StartEndHandshapesType;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapeImage;

import java.util.ArrayList;

/**
 * What the morpho-phonological (gloss) and gesture info dialogs showed when a value was loaded:
 * the sign type flags, the hand choices and the selected handshapes. The subclasses add the text
 * and the one-frame flag. The dialog compares its current state against this snapshot to tell
 * whether anything was changed.
 */
public abstract class LoadedSignProperties {

	/**
	 * All flags start false and the four handshape types start null, the same state reset()
	 * leaves.
	 */
	private boolean fingerspelled;
	private boolean loan;
	private boolean number;
	private boolean lexical;
	private boolean classifier;
	private boolean gesture;
	private boolean nameSign;
	private boolean twoHanded;
	private boolean markedNumberOfHands;
	private boolean passiveBaseArm;
	private LeftRightHandshapesType sameDifferentLeftRightHandshapes;
	private StartEndHandshapesType sameDifStartEndHandshapes;
	private StartEndHandshapesType sameDifStartEndHandshapesL;
	private StartEndHandshapesType sameDifStartEndHandshapesR;
	/**
	 * Final, never replaced. The getters hand out these lists themselves; the setters copy into
	 * them.
	 */
	private final ArrayList<HandShapeImage> rightHandSelectedHandshapes = new ArrayList<HandShapeImage>();
	private final ArrayList<HandShapeImage> leftHandSelectedHandshapes = new ArrayList<HandShapeImage>();

	/**
	 * Forgets the previous snapshot: no flag set, no selection, no handshapes (subclasses also
	 * clear their text and one-frame flag).
	 */
	public void reset() {
		fingerspelled = false;
		loan = false;
		number = false;
		lexical = false;
		classifier = false;
		gesture = false;
		nameSign = false;
		twoHanded = false;
		markedNumberOfHands = false;
		passiveBaseArm = false;
		// Null means no left/right or start/end choice was loaded.
		sameDifferentLeftRightHandshapes = null;
		sameDifStartEndHandshapes = null;
		sameDifStartEndHandshapesL = null;
		sameDifStartEndHandshapesR = null;
		// Cleared in place, so lists handed out by the getters become empty too.
		rightHandSelectedHandshapes.clear();
		leftHandSelectedHandshapes.clear();
	}

	public boolean isFingerspelled() {
		return fingerspelled;
	}

	public void setFingerspelled(boolean fingerspelled) {
		this.fingerspelled = fingerspelled;
	}

	public boolean isLoan() {
		return loan;
	}

	public void setLoan(boolean loan) {
		this.loan = loan;
	}

	public boolean isNumber() {
		return number;
	}

	public void setNumber(boolean number) {
		this.number = number;
	}

	public boolean isLexical() {
		return lexical;
	}

	public void setLexical(boolean lexical) {
		this.lexical = lexical;
	}

	public boolean isClassifier() {
		return classifier;
	}

	public void setClassifier(boolean classifier) {
		this.classifier = classifier;
	}

	/** The gesture sign-type flag as loaded. */
	public boolean isGesture() {
		return gesture;
	}

	/** Keeps the gesture sign-type flag as loaded. */
	public void setGesture(boolean gesture) {
		this.gesture = gesture;
	}

	public boolean isNameSign() {
		return nameSign;
	}

	public void setNameSign(boolean nameSign) {
		this.nameSign = nameSign;
	}

	public boolean isTwoHanded() {
		return twoHanded;
	}

	public void setTwoHanded(boolean twoHanded) {
		this.twoHanded = twoHanded;
	}

	public boolean isMarkedNumberOfHands() {
		return markedNumberOfHands;
	}

	public void setMarkedNumberOfHands(boolean markedNumberOfHands) {
		this.markedNumberOfHands = markedNumberOfHands;
	}

	public boolean isPassiveBaseArm() {
		return passiveBaseArm;
	}

	public void setPassiveBaseArm(boolean passiveBaseArm) {
		this.passiveBaseArm = passiveBaseArm;
	}

	public LeftRightHandshapesType getSameDIfferentLeftRightHandshapes() {
		return sameDifferentLeftRightHandshapes;
	}

	public void setSameDIfferentLeftRightHandshapes(LeftRightHandshapesType type) {
		this.sameDifferentLeftRightHandshapes = type;
	}

	public StartEndHandshapesType getSameDifStartEndHandshapes() {
		return sameDifStartEndHandshapes;
	}

	public void setSameDifStartEndHandshapes(StartEndHandshapesType type) {
		this.sameDifStartEndHandshapes = type;
	}

	public StartEndHandshapesType getSameDifStartEndHandshapesL() {
		return sameDifStartEndHandshapesL;
	}

	public void setSameDifStartEndHandshapesL(StartEndHandshapesType type) {
		this.sameDifStartEndHandshapesL = type;
	}

	public StartEndHandshapesType getSameDifStartEndHandshapesR() {
		return sameDifStartEndHandshapesR;
	}

	public void setSameDifStartEndHandshapesR(StartEndHandshapesType type) {
		this.sameDifStartEndHandshapesR = type;
	}

	/**
	 * @return the handshapes of the dialog's right (dominant) strip as loaded
	 */
	public ArrayList<HandShapeImage> getRightHandSelectedHandshapes() {
		return rightHandSelectedHandshapes;
	}

	/**
	 * Keeps a copy, so later edits of the dialog's lists do not change the snapshot.
	 */
	public void setRightHandSelectedHandshapes(ArrayList<HandShapeImage> handshapes) {
		// Cleared before copying, so passing this snapshot's own list empties it. Null leaves the
		// list empty. Only the list is copied; the HandShapeImage objects are shared.
		rightHandSelectedHandshapes.clear();
		if (handshapes != null)
			rightHandSelectedHandshapes.addAll(handshapes);
	}

	/**
	 * @return the handshapes of the dialog's left (non-dominant) strip as loaded
	 */
	public ArrayList<HandShapeImage> getLeftHandSelectedHandshapes() {
		return leftHandSelectedHandshapes;
	}

	/**
	 * Keeps a copy, so later edits of the dialog's lists do not change the snapshot.
	 */
	public void setLeftHandSelectedHandshapes(ArrayList<HandShapeImage> handshapes) {
		// Same rules as the right-hand setter: cleared first, null gives empty, images shared.
		leftHandSelectedHandshapes.clear();
		if (handshapes != null)
			leftHandSelectedHandshapes.addAll(handshapes);
	}
}
