package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * Base of the handshape and orientation palettes: a panel that builds its entries from value ids,
 * image ids and names.
 */
public class PalettePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Builds a palette entry for a value given by its parts (the value need not come from the
	 * coding scheme; its id is what items store).
	 */
	protected FieldValueWrapper createFieldValueWrapper(String id, String iid, String name,
			boolean unmarked, boolean selected, Color color) {
		// A new value on every call, never looked up in the coding scheme. Two entries with the
		// same id are separate objects.
		SS3FieldValue value = new SS3FieldValue();
		value.setId(id);
		value.setIid(iid);
		value.setName(name);
		return new FieldValueWrapper(value, unmarked, selected, color);
	}
}
