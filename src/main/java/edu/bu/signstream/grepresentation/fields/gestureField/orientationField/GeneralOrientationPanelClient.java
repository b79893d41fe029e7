package edu.bu.signstream.grepresentation.fields.gestureField.orientationField;

/**
 * Receives the outcome of the orientation panel opened for a new orientation sub-entity: the
 * chosen orientations, or a cancel.
 */
public interface GeneralOrientationPanelClient {

	/** Turns the pending new sub-entity into one holding the chosen orientations. */
	void addOrientation(NewOrientation orientation);

	/** Drops the pending new sub-entity. */
	void cancelNewOrientation();
}
