package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.glossField.GlossFieldWrapper;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.GlossNRelatedView;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.border.EmptyBorder;

/**
 * The morpho-phonological dialog of a gloss (sign type, handshapes, location, sign bank entry),
 * hosting an {@link AssociatedFieldsPanel}. One dialog is shared: it is reloaded for each gloss it
 * is opened for. It is not modal, so the tracks stay usable while it is open. Closing it with
 * unsaved edits asks before the edits are dropped.
 */
public class MorphologicalPhonologicalInfoDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private final AssociatedFieldsPanel panel;

	/**
	 * Builds the dialog for the gloss selected in the media toolbar, as the panel loads it.
	 */
	public MorphologicalPhonologicalInfoDialog(GlossFieldWrapper wrapper, GlossNRelatedView view) {
		super(SS3Singleton.getSignStreamApplication(), "Morpho-Phonological Info", false);
		// The window is not hidden automatically, so windowClosing can ask first and keep the
		// dialog open on "No".
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeAskingForChanges();
			}
		});
		panel = new AssociatedFieldsPanel(wrapper, view, this);
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		// Enter in the dialog presses the panel's enter button.
		getRootPane().setDefaultButton(panel.getEnterButton());
		pack();
	}

	/**
	 * Reloads the dialog for the gloss now selected in the media toolbar (the edits of the
	 * previous one, if not entered, are dropped).
	 */
	public void update(GlossFieldWrapper wrapper, GlossNRelatedView view) {
		panel.update(wrapper, view);
		// Set again after every reload so Enter goes to the panel's current enter button.
		getRootPane().setDefaultButton(panel.getEnterButton());
	}

	/**
	 * Closes the dialog without saving: edits not entered are dropped (the next opening reloads
	 * the gloss). Used when the gloss goes away, e.g. deleted or its collection closed.
	 */
	public void discardChanges() {
		// Only hidden; the dialog and its panel stay for the next gloss.
		setVisible(false);
	}

	/**
	 * @return the gloss the dialog was loaded for, or null before any was
	 */
	public GlossChainedEventsEntity getCurrentGlossEntity() {
		return panel.getCurrentGlossEntity();
	}

	/**
	 * Closes at once when nothing was edited; otherwise asks whether to drop the edits.
	 */
	private void closeAskingForChanges() {
		// With no gloss loaded, or nothing edited, it closes without asking.
		if (panel.getCurrentGlossEntity() != null && panel.isChanged()) {
			int answer = JOptionPane.showConfirmDialog(this,
					"The changes made in this dialog have not been entered.\nDiscard them?",
					"Discard Changes", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			// "No", or closing the question window, keeps the dialog open with its edits.
			if (answer != JOptionPane.YES_OPTION)
				return;
		}
		discardChanges();
	}
}
