package edu.bu.signstream.grepresentation.fields.gestureField.dialog;

import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureFieldWrapper;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.GestureNRelatedView;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.border.EmptyBorder;

/**
 * The "Gesture Info" dialog of a gesture (hands and handshapes, gesture types, label, flags),
 * hosting a {@link GestureInfoPanel}. One dialog is shared: it is reloaded for each gesture it is
 * opened for. It is not modal, so the tracks stay usable while it is open (a gesture can be
 * deleted meanwhile, which discards the dialog's edits). Closing it with unsaved edits asks before
 * the edits are dropped.
 */
public class GestureInfoDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final GestureInfoPanel panel;

	/**
	 * Builds the dialog for the gesture selected in the media toolbar, as the panel loads it.
	 */
	public GestureInfoDialog(GestureFieldWrapper wrapper, GestureNRelatedView view) {
		// The owner is the application frame. The false argument makes the dialog non-modal.
		super(SS3Singleton.getSignStreamApplication(), "Gesture Info", false);
		// The window listener decides whether to close. A default close would hide the dialog
		// before asking.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeAskingForChanges();
			}
		});
		// The panel gets the dialog so that it can close or discard it itself.
		panel = new GestureInfoPanel(wrapper, view, this);
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		// Enter in any field of the dialog presses the panel's enter button.
		getRootPane().setDefaultButton(panel.getEnterButton());
		pack();
	}

	/**
	 * Reloads the dialog for the gesture now selected in the media toolbar (edits of the previous
	 * one that were not entered are dropped).
	 */
	public void update(GestureFieldWrapper wrapper, GestureNRelatedView view) {
		panel.update(wrapper, view);
		// This is set again after reloading, so Enter still goes to the panel's enter button.
		getRootPane().setDefaultButton(panel.getEnterButton());
	}

	/**
	 * Closes the dialog without saving: edits not entered are dropped (the next opening reloads
	 * the gesture). Used when the gesture goes away, e.g. deleted or its collection closed.
	 */
	public void discardChanges() {
		// The dialog is only hidden, not disposed, because the one shared dialog is reopened
		// through update.
		setVisible(false);
	}

	/**
	 * @return the gesture the dialog was loaded for, or null before any was
	 */
	public GestureEventsEntity getCurrentGestureEntity() {
		return panel.getCurrentGestureEntity();
	}

	/**
	 * Closes at once when nothing was edited; otherwise asks whether to drop the edits.
	 */
	private void closeAskingForChanges() {
		// With no gesture loaded there are no edits to lose, so there is nothing to ask.
		if (panel.getCurrentGestureEntity() != null && panel.isChanged()) {
			int answer = JOptionPane.showConfirmDialog(this,
					"The changes made in this dialog have not been entered.\nDiscard them?",
					"Discard Changes", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			// Both "No" and closing the confirmation leave the dialog open with its edits.
			if (answer != JOptionPane.YES_OPTION) {
				return;
			}
		}
		discardChanges();
	}
}
