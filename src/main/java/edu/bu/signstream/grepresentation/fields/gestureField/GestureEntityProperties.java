package edu.bu.signstream.grepresentation.fields.gestureField;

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
public class GestureEntityProperties {

	/** Start and end handshape of a hand are the same / differ. */
	public static final String SAME_START_END_HANDSHAPE = "SAME";
	public static final String DIFFERENT_START_END_HANDSHAPE = "DIFFERENT";

	/** Both hands have the same handshapes / differing ones / the same ones alternating. */
	public static final String SAME_HANDSHAPES_LR = "SAME";
	public static final String DIFFERENT_HANDSHAPES_LR = "DIFFERENT";
	public static final String ALTERNATING_SAME_HANDSHAPES_LR = "ALTERNATING";

	/** Sign classes. */
	public static final String FINGERSPELLED = "FINGERSPELLED";
	public static final String LOAN = "LOAN";
	public static final String NUMBER = "NUMBER";
	public static final String LEXICAL = "LEXICAL";
	public static final String CLASSIFIER = "CLASSIFIER";
	public static final String GESTURE = "GESTURE";

	/** The sign class; null until one is chosen (the dialog then works it out from the text). */
	private String classifier = null;

	private boolean nameSign = false;
	private boolean twoHanded = false;
	private boolean twoHandedEnabled = true;
	private boolean markedNumberOfHands = false;
	private boolean passiveBaseArm = false;
	private boolean oneFrameGesture = false;

	/** "R" or "L". */
	private String dominantHand = "R";
	/** The hand a one-handed gesture is made with, "R" or "L". */
	private String onehandedSignHand = "R";

	private String twoHandedHandshapesClassification = "";
	private String startEndHandshape = SAME_START_END_HANDSHAPE;
	private String startEndHandshapeLeftHand = SAME_START_END_HANDSHAPE;
	private String startEndHandshapeRightHand = SAME_START_END_HANDSHAPE;

	private boolean verifiedFromSignBank = false;
	private boolean differingFromOccurrence = false;
	private String sourceResource = null;
	private String mainGestureID = null;
	private String variantID = null;
	private String occurrenceID = null;

	// --- sign class: exactly one at a time ---

	public String getClassifier() {
		return classifier;
	}

	public void setClassifier(String classifier) {
		this.classifier = classifier;
	}

	/**
	 * The sign class again, as the bean property it is saved under (the "classifier" name is
	 * taken by the boolean {@link #isClassifier()}).
	 */
	public String getSignClass() {
		return classifier;
	}

	public void setSignClass(String signClass) {
		this.classifier = signClass;
	}

	public void setFingerspelled() {
		classifier = FINGERSPELLED;
	}

	public void setLoan() {
		classifier = LOAN;
	}

	public void setNumber() {
		classifier = NUMBER;
	}

	public void setLexical() {
		classifier = LEXICAL;
	}

	public void setClassifier() {
		classifier = CLASSIFIER;
	}

	public void setGesture() {
		classifier = GESTURE;
	}

	public boolean isFingerspelled() {
		return FINGERSPELLED.equals(classifier);
	}

	public boolean isLoan() {
		return LOAN.equals(classifier);
	}

	public boolean isNumber() {
		return NUMBER.equals(classifier);
	}

	public boolean isLexical() {
		return LEXICAL.equals(classifier);
	}

	public boolean isClassifier() {
		return CLASSIFIER.equals(classifier);
	}

	public boolean isGesture() {
		return GESTURE.equals(classifier);
	}

	// --- flags ---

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

	/** Whether the two-handed choice is open (the other hand's track is free at this time). */
	public boolean isTwoHandedEnabled() {
		return twoHandedEnabled;
	}

	public void setTwoHandedEnabled(boolean twoHandedEnabled) {
		this.twoHandedEnabled = twoHandedEnabled;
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

	public boolean isOneFrameGesture() {
		return oneFrameGesture;
	}

	public void setOneFrameGesture(boolean oneFrameGesture) {
		this.oneFrameGesture = oneFrameGesture;
	}

	public String getDominantHand() {
		return dominantHand;
	}

	/** Sets the dominant hand, "R" or "L" (name as the dialog spells it). */
	public void setDominamtHand(String dominantHand) {
		this.dominantHand = dominantHand;
	}

	/** Bean setter of the dominant hand, so the saved value is read back. */
	public void setDominantHand(String dominantHand) {
		this.dominantHand = dominantHand;
	}

	public String getOnehandedSignHand() {
		return onehandedSignHand;
	}

	public void setOnehandedSignHand(String onehandedSignHand) {
		this.onehandedSignHand = onehandedSignHand;
	}

	// --- handshape relations ---

	public String getTwoHandedHandshapesClassification() {
		return twoHandedHandshapesClassification;
	}

	/** A null classification is kept as empty (not known). */
	public void setTwoHandedHandshapesClassification(String classification) {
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
		twoHandedHandshapesClassification = "";
		startEndHandshape = SAME_START_END_HANDSHAPE;
		startEndHandshapeLeftHand = SAME_START_END_HANDSHAPE;
		startEndHandshapeRightHand = SAME_START_END_HANDSHAPE;
	}

	private static String orSame(String relation) {
		return (relation == null) ? SAME_START_END_HANDSHAPE : relation;
	}

	// --- sign-bank link ---

	public boolean isVerifiedFromSignBank() {
		return verifiedFromSignBank;
	}

	public void setVerifiedFromSignBank(boolean verifiedFromSignBank) {
		this.verifiedFromSignBank = verifiedFromSignBank;
	}

	public boolean isDifferingFromOccurrence() {
		return differingFromOccurrence;
	}

	public void setDifferingFromOccurrence(boolean differingFromOccurrence) {
		this.differingFromOccurrence = differingFromOccurrence;
	}

	public String getSourceResource() {
		return sourceResource;
	}

	public void setSourceResource(String sourceResource) {
		this.sourceResource = sourceResource;
	}

	public String getMainGestureID() {
		return mainGestureID;
	}

	public void setMainGestureID(String mainGestureID) {
		this.mainGestureID = mainGestureID;
	}

	public String getVariantID() {
		return variantID;
	}

	public void setVariantID(String variantID) {
		this.variantID = variantID;
	}

	public String getOccurrenceID() {
		return occurrenceID;
	}

	public void setOccurrenceID(String occurrenceID) {
		this.occurrenceID = occurrenceID;
	}
}
