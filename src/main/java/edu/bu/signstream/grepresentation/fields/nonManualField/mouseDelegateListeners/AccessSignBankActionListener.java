package edu.bu.signstream.grepresentation.fields.nonManualField.mouseDelegateListeners;

import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.AssociatedFieldsPanel;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.signbank.SignBankCollection;
import edu.bu.signstream.ui.panels.signbank.SignBankDialog;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Opens the sign bank search for the gloss loaded in a morpho-phonological panel, looking up the
 * gloss's text. When the sign bank cannot be read it says so instead.
 */
public class AccessSignBankActionListener implements ActionListener {

	private final AssociatedFieldsPanel panel;

	public AccessSignBankActionListener(AssociatedFieldsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SignBankCollection collection = SS3Singleton.getSignStreamApplication().getSignBankCollection();
		if (collection == null || !collection.canAccessSignBank()) {
			JOptionPane.showMessageDialog(panel,
					"An error occurred in accessing the sign bank.\nEither a sign bank file is missing, or a local file was not found.",
					"Cannot Access Sign Bank", JOptionPane.ERROR_MESSAGE);
			return;
		}
		GlossChainedEventsEntity gloss = panel.getCurrentGlossEntity();
		String label = (gloss == null || gloss.getText() == null) ? "" : gloss.getText().trim();
		SignBankDialog dialog = new SignBankDialog(panel, label);
		dialog.setLocation(new Point(panel.getWidth(), 0));
		dialog.setVisible(true);
	}
}
