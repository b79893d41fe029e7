package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The Movement tab of the morpho-phonological dialog. The tab is added disabled: gloss movement
 * is not coded in this dialog, so the panel only says so;
 * the bean carries nothing yet.
 */
public class MovementPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public MovementPanel(MovementFormBean bean) {
		// The message is centred in the tab.
		super(new BorderLayout());
		add(new JLabel("Movement is not coded for glosses.", SwingConstants.CENTER), BorderLayout.CENTER);
	}

}
