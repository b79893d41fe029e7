package edu.bu.signstream.grepresentation.fields.nonManualField;

import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.LocationInfo;

/**
 * The morpho-phonological properties of one gloss, as set in the morpho-phonological dialog and
 * saved with the gloss entity: its sign class, handedness, how its handshapes relate (left/right,
 * start/end), its location and its link to a sign-bank entry.
 */
public class GlossEntityProperties {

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

	/** The sign class; null until one is chosen. */
	private String classifier = null;

	private boolean nameSign = false;
	private boolean twoHanded = false;
	private boolean twoHandedEnabled = true;
	private boolean markedNumberOfHands = false;
	private boolean passiveBaseArm = false;
	private boolean oneFrameGloss = false;

	/** "R" or "L". */
	private String dominantHand = "R";
	/** The hand a one-handed sign is made with, "R" or "L". */
	private String onehandedSignHand = "R";

	private String twoHandedHandshapesClassification = null;
	private String startEndHandshape = null;
	private String startEndHandshapeLeftHand = null;
	private String startEndHandshapeRightHand = null;

	private LocationInfo locationInfo = new LocationInfo();

	private boolean verifiedFromSignBank = false;
	private boolean differingFromOccurrence = false;
	private String sourceResource = null;
	private String mainGlossID = null;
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

	/** Whether the two-handed choice is open (a second hand can be added at this time). */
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

	public boolean isOneFrameGloss() {
		return oneFrameGloss;
	}

	public void setOneFrameGloss(boolean oneFrameGloss) {
		this.oneFrameGloss = oneFrameGloss;
	}

	public String getDominantHand() {
		return dominantHand;
	}

	/** Sets the dominant hand, "R" or "L" (name as the callers spell it). */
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

	public void setTwoHandedHandshapesClassification(String classification) {
		this.twoHandedHandshapesClassification = classification;
	}

	public String getStartEndHandshape() {
		return startEndHandshape;
	}

	public void setStartEndHandshape(String startEndHandshape) {
		this.startEndHandshape = startEndHandshape;
	}

	public String getStartEndHandshapeLeftHand() {
		return startEndHandshapeLeftHand;
	}

	public void setStartEndHandshapeLeftHand(String startEndHandshapeLeftHand) {
		this.startEndHandshapeLeftHand = startEndHandshapeLeftHand;
	}

	public String getStartEndHandshapeRightHand() {
		return startEndHandshapeRightHand;
	}

	public void setStartEndHandshapeRightHand(String startEndHandshapeRightHand) {
		this.startEndHandshapeRightHand = startEndHandshapeRightHand;
	}

	/** Forgets how the handshapes relate, before they are classified again. */
	public void clearHandshapeInformation() {
		twoHandedHandshapesClassification = null;
		startEndHandshape = null;
		startEndHandshapeLeftHand = null;
		startEndHandshapeRightHand = null;
	}

	// --- location ---

	/** Never null: an empty location until one is set. */
	public LocationInfo getLocationInfo() {
		return locationInfo;
	}

	public void setLocationInfo(LocationInfo locationInfo) {
		this.locationInfo = (locationInfo == null) ? new LocationInfo() : locationInfo;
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

	public String getMainGlossID() {
		return mainGlossID;
	}

	public void setMainGlossID(String mainGlossID) {
		this.mainGlossID = mainGlossID;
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
