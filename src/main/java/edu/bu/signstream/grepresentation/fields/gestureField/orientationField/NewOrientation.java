package edu.bu.signstream.grepresentation.fields.gestureField.orientationField;

import edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes.SelectedHandshapesPanel_XYZ;

/**
 * The orientations chosen for a new orientation sub-entity: the strip of selected orientations
 * they were picked into.
 */
public class NewOrientation {

	private final SelectedHandshapesPanel_XYZ panel;

	public NewOrientation(SelectedHandshapesPanel_XYZ panel) {
		// Holds the strip itself, so later changes to the strip show through here.
		this.panel = panel;
	}

	/** The strip holding the chosen orientations. */
	public SelectedHandshapesPanel_XYZ getPanel() {
		return panel;
	}
}
