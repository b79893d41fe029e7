package edu.bu.signstream.grepresentation.fields.gestureField.orientationField;

/**
 * Receives the orientation values picked in an orientation palette.
 */
public interface OrientationPalletClient {

	/** Takes the picked value (an SS3FieldValue). */
	void setItem(Object obj);

	/**
	 * Takes the picked value (an SS3FieldValue); bothHands asks for it on the other hand's track
	 * too.
	 */
	void setItem(Object obj, boolean bothHands);
}
