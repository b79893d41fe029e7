package edu.bu.signstream.grepresentation.fields.gestureField.dialog;

import javax.swing.DefaultListCellRenderer;
import javax.swing.SwingConstants;

/**
 * A list (combo box) cell renderer that shows the item's text centred.
 */
public class CenteredTextCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	public CenteredTextCellRenderer() {
		// This is set once. The default renderer returns itself for every cell, so every item is
		// centred.
		setHorizontalAlignment(SwingConstants.CENTER);
	}
}
