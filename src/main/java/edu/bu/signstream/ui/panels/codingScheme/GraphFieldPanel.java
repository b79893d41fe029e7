package edu.bu.signstream.ui.panels.codingScheme;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;

import javax.swing.JPanel;

/**
 * The panel of graph fields that the field editor ({@link AddOrUpdateField}) may hand a created
 * or updated field to. The program makes none, so it keeps nothing.
 */
public class GraphFieldPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public boolean isFieldNameAndLabelUnique(String fieldName, String fieldLabel, int groupID) {
		// This always returns true, so the editor never refuses a name or label because of this
		// panel.
		return true;
	}

	/**
	 * This method and updateField do nothing.
	 */
	public void addNewField(SS3Field field) {
	}

	public void updateField(SS3Field field) {
	}
}
