package edu.bu.signstream.grepresentation.fields.handShapeField.dialogs;

/**
 * Receives the handshape values picked in a palette.
 */
public interface HandShapePalletClient {

	/** Takes the picked value (an SS3FieldValue). */
	void setItem(Object obj);

	/**
	 * Takes the picked value (an SS3FieldValue); bothHands asks for it on the other hand too.
	 */
	void setItem(Object obj, boolean bothHands);
}
