package edu.bu.signstream.grepresentation.fields.gestureField;

import edu.bu.signstream.grepresentation.fields.SignClassifications;

/**
 * Classification of one gesture value as entered in the gesture info dialog: its sign class, the
 * extra flags, the number of hands and how the handshapes of the two hands and of the start and
 * end relate.
 */
public class GestureClassifications extends SignClassifications {

	private boolean oneFrameGesture = false;

	public void setOneFrameGesture(boolean oneFrameGesture) {
		this.oneFrameGesture = oneFrameGesture;
	}

	/**
	 * A separate object with the same values, so a cloned gesture value can be reclassified
	 * without changing the original.
	 */
	public GestureClassifications copy() {
		GestureClassifications c = new GestureClassifications();
		copyTo(c);
		// copyTo fills the inherited fields only. Without this line the copy's one-frame flag
		// would stay false.
		c.oneFrameGesture = oneFrameGesture;
		return c;
	}
}
