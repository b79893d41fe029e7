package edu.bu.signstream.grepresentation.fields;

/**
 * The properties a gloss and a gesture entity share, as set in their dialogs and saved with the
 * entity: the sign class, handedness and the link to a sign-bank entry. The subclasses add how
 * the handshapes relate. They are saved and read back as beans (each property with a getter and
 * a setter of the same name), so the properties here are saved under the same names for both.
 */
public abstract class SignEntityProperties {

	/** Start and end handshape of a hand are the same / differ. */
	public static final String SAME_START_END_HANDSHAPE = "SAME";
	public static final String DIFFERENT_START_END_HANDSHAPE = "DIFFERENT";

	/** Both hands have the same handshapes / differing ones / the same ones alternating. */
	public static final String SAME_HANDSHAPES_LR = "SAME";
	/**
	 * These use the same strings as the start/end constants above, so a saved "SAME" or
	 * "DIFFERENT" is told apart only by the property it is saved under.
	 */
	public static final String DIFFERENT_HANDSHAPES_LR = "DIFFERENT";
	public static final String ALTERNATING_SAME_HANDSHAPES_LR = "ALTERNATING";

	/** Sign classes. */
	public static final String FINGERSPELLED = "FINGERSPELLED";
	public static final String LOAN = "LOAN";
	public static final String NUMBER = "NUMBER";
	public static final String LEXICAL = "LEXICAL";
	public static final String CLASSIFIER = "CLASSIFIER";
	public static final String GESTURE = "GESTURE";

	/**
	 * The sign class; null until one is chosen (the gesture dialog then works it out
	 * from the text).
	 */
	private String classifier = null;

	private boolean nameSign = false;
	private boolean twoHanded = false;
	/**
	 * Starts open: a second hand can be chosen until a caller closes it.
	 */
	private boolean twoHandedEnabled = true;
	private boolean markedNumberOfHands = false;
	private boolean passiveBaseArm = false;

	/** "R" or "L". */
	private String dominantHand = "R";
	/** The hand a one-handed sign (or gesture) is made with, "R" or "L". */
	private String onehandedSignHand = "R";

	private boolean verifiedFromSignBank = false;
	private boolean differingFromOccurrence = false;
	/**
	 * The sign-bank link fields stay null until a link is made.
	 */
	private String sourceResource = null;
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
		// Returns the same field as getClassifier. If both properties are read back, the last
		// setter called wins.
		return classifier;
	}

	public void setSignClass(String signClass) {
		this.classifier = signClass;
	}

	/**
	 * Each of these overwrites the one field, so choosing a class drops the one held before.
	 */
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

	/**
	 * With no argument this picks the classifier class. setClassifier(String) sets any class.
	 */
	public void setClassifier() {
		classifier = CLASSIFIER;
	}

	public void setGesture() {
		classifier = GESTURE;
	}

	public boolean isFingerspelled() {
		// The constant is compared against the field, so a null class gives false for every test
		// instead of an exception.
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

	/**
	 * Whether the two-handed choice is open (a second hand can be added at this time: the other
	 * hand's track is free).
	 */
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

	public String getDominantHand() {
		return dominantHand;
	}

	/** Sets the dominant hand, "R" or "L" (name as the callers spell it). */
	public void setDominamtHand(String dominantHand) {
		// Any string is accepted; nothing checks for "R" or "L".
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
