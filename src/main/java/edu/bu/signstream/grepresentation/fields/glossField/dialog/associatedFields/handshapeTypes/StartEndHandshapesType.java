package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.handshapeTypes;

/**
 * Whether a hand keeps its handshape from the start to the end of a sign. The order is the order
 * of the dialog's combo boxes (index 0 same, 1 different); the constant names are the values stored
 * in the sign bank.
 */
public enum StartEndHandshapesType {
	/**
	 * Reordering the constants changes the combo box indexes. Renaming them changes the stored
	 * values.
	 */
	SAME("Same start/end handshape"),
	DIFFERENT("Different start/end handshape");

	private final String label;

	private StartEndHandshapesType(String label) {
		this.label = label;
	}

	/**
	 * @return the text the combo boxes show
	 */
	@Override
	public String toString() {
		return label;
	}
}
