/*
 * Opens the shared gesture info dialog for a gesture field wrapper and view. The constructor looks
 * up the dialog held by SS3Singleton and creates and registers it on first use, or reloads it with
 * the new wrapper and view. actionPerformed reads the same shared dialog, refreshes it from the
 * stored pair and shows it. It relies on a constructor having registered the dialog before the
 * first action fires.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.mouseDelegateListeners;

import edu.bu.signstream.grepresentation.fields.gestureField.GestureFieldWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.GestureInfoDialog;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.GestureNRelatedView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DefineAssociatedFieldsActionListener_XYZ implements ActionListener {

	private GestureFieldWrapper wrapper = null;
	private GestureNRelatedView view = null;

	public DefineAssociatedFieldsActionListener_XYZ(
			GestureFieldWrapper wrapper, GestureNRelatedView view) {
		super();

		GestureInfoDialog dialog = SS3Singleton
				.getNonManuelFieldDialogs_XYZ().getGestureInfoDialog();
		// A null dialog means no listener has been built yet, so this one creates the single
		// shared instance that every later listener and action reuses.
		if (dialog == null) {
			dialog = new GestureInfoDialog(wrapper, view);
			dialog.setResizable(true);
			SS3Singleton.getNonManuelFieldDialogs_XYZ()
					.setGestureInfoDialog(dialog);
		} else {
			dialog.update(wrapper, view);
		}

		// Update values
		this.wrapper = wrapper;
		this.view = view;
	}

	/**
	 * Lets the owner point an existing listener at another wrapper and view without rebuilding it,
	 * so the next click shows the new pair.
	 */
	public void setUpdatedValues(GestureFieldWrapper wrapper,
			GestureNRelatedView view) {
		this.wrapper = wrapper;
		this.view = view;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		GestureInfoDialog dialog = SS3Singleton
				.getNonManuelFieldDialogs_XYZ().getGestureInfoDialog();
		dialog.update(this.wrapper, this.view);
		dialog.setVisible(true);
		// Centring the dialog is overridden straight away by the fixed position, so the dialog
		// always ends up at 15,15 on the screen.
		dialog.setLocationRelativeTo(null);
		dialog.setLocation(15, 15);

	}

}
