package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

/**
 * What the morpho-phonological dialog showed when a gloss was loaded: the gloss text, the sign
 * type flags, the hand choices and the selected handshapes. The dialog compares its current state
 * against this snapshot to tell whether anything was changed.
 */
public class LoadedProperties extends LoadedSignProperties {

	/**
	 * Starts, and is reset to, the empty string rather than null.
	 */
	private String gloss = "";
	private boolean oneFrameGloss;

	/**
	 * Forgets the previous snapshot: empty text, no flag set, no selection, no handshapes.
	 */
	@Override
	public void reset() {
		// The shared flags and handshape lists are cleared first, then this class's own fields.
		super.reset();
		gloss = "";
		oneFrameGloss = false;
	}

	public String getGloss() {
		return gloss;
	}

	public void setGloss(String gloss) {
		this.gloss = gloss;
	}

	public boolean isOneFrameGloss() {
		return oneFrameGloss;
	}

	public void setOneFrameGloss(boolean oneFrameGloss) {
		this.oneFrameGloss = oneFrameGloss;
	}
}
