package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The Orientation tab of the morpho-phonological dialog. The tab is added disabled: gloss
 * orientations are not coded in this dialog, so the panel only says so;
 * the bean carries nothing yet.
 */
public class OrientationPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public OrientationPanel(OrientationBean bean) {
		// The message is centred in the tab.
		super(new BorderLayout());
		add(new JLabel("Orientation is not coded for glosses.", SwingConstants.CENTER), BorderLayout.CENTER);
	}

}
