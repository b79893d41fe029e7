package edu.bu.signstream.grepresentation.fields.nonManualField;

import edu.bu.signstream.grepresentation.fields.SignEntityProperties;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.LocationInfo;

/**
 * The morpho-phonological properties of one gloss, as set in the morpho-phonological dialog and
 * saved with the gloss entity: its sign class, handedness, how its handshapes relate (left/right,
 * start/end), its location and its link to a sign-bank entry.
 */
public class GlossEntityProperties extends SignEntityProperties {

	/**
	 * False unless it is set.
	 */
	private boolean oneFrameGloss = false;

	/**
	 * These four stay null until classified, and clearHandshapeInformation returns them to null
	 * together.
	 */
	private String twoHandedHandshapesClassification = null;
	private String startEndHandshape = null;
	private String startEndHandshapeLeftHand = null;
	private String startEndHandshapeRightHand = null;

	/**
	 * Starts as an empty location, not null; setLocationInfo keeps it that way.
	 */
	private LocationInfo locationInfo = new LocationInfo();

	/**
	 * Null until it is set.
	 */
	private String mainGlossID = null;

	public boolean isOneFrameGloss() {
		return oneFrameGloss;
	}

	public void setOneFrameGloss(boolean oneFrameGloss) {
		this.oneFrameGloss = oneFrameGloss;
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
		// Null is replaced by a new empty location, so callers of getLocationInfo need no null
		// check.
		this.locationInfo = (locationInfo == null) ? new LocationInfo() : locationInfo;
	}

	// --- sign-bank link ---

	public String getMainGlossID() {
		return mainGlossID;
	}

	public void setMainGlossID(String mainGlossID) {
		this.mainGlossID = mainGlossID;
	}
}
