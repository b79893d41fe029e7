package edu.bu.signstream.grepresentation.fields.gestureField.dialog;

import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.LoadedSignProperties;

/**
 * What the gesture info dialog showed when a gesture was loaded: the label text, the sign type
 * flags, the hand choices and the selected handshapes. The dialog compares its current state
 * against this snapshot to tell whether anything was changed. The label text
 * ({@link #setGesture(String)}) and the gesture sign-type flag ({@link #setGesture(boolean)}) are
 * kept apart.
 */
public class LoadedProperties extends LoadedSignProperties {

	private String gestureText = "";
	private boolean oneFrameGesture;

	/**
	 * Forgets the previous snapshot: empty text, no flag set, no selection, no handshapes.
	 */
	@Override
	public void reset() {
		// The base snapshot is cleared first, then this class's own fields.
		super.reset();
		// These values match the field initialisers, so a reset snapshot reads like a new one.
		gestureText = "";
		oneFrameGesture = false;
	}

	/** The label text as loaded. */
	public String getGesture() {
		return gestureText;
	}

	/** Keeps the label text as loaded (null as empty). */
	public void setGesture(String gestureText) {
		// Storing null as empty means a null label and an empty field compare as unchanged.
		this.gestureText = (gestureText == null) ? "" : gestureText;
	}

	public boolean isOneFrameGesture() {
		return oneFrameGesture;
	}

	public void setOneFrameGesture(boolean oneFrameGesture) {
		this.oneFrameGesture = oneFrameGesture;
	}
}
