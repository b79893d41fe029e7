package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.handshapeTypes;

/**
 * How the two hands of a two-handed sign relate: the same handshapes, the same handshapes
 * alternating, or different handshapes. The order is the order of the dialog's combo box (index 0
 * same, 1 alternating, 2 different); the constant names are the values stored in the sign bank.
 */
public enum LeftRightHandshapesType {
	/**
	 * Reordering the constants changes which combo box index means what. Renaming them changes the
	 * stored values.
	 */
	SAME("Same handshapes L/R"),
	ALTERNATING("Alternating same handshapes L/R"),
	DIFFERENT("Different handshapes L/R");

	private final String label;

	private LeftRightHandshapesType(String label) {
		this.label = label;
	}

	/**
	 * @return the text the combo box shows
	 */
	@Override
	public String toString() {
		return label;
	}
}
