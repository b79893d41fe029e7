package edu.bu.signstream.grepresentation.fields.glossField;

import edu.bu.signstream.grepresentation.fields.SignClassifications;

/**
 * Morpho-phonological classification of one gloss value: its sign class, the extra flags set in
 * the morpho-phonological dialog, the number of hands and how the handshapes of the two hands and
 * of the start and end relate.
 */
public class GlossClassifications extends SignClassifications {

	private boolean oneFrameGloss = false;

	public void setOneFrameGloss(boolean oneFrameGloss) {
		this.oneFrameGloss = oneFrameGloss;
	}

	/**
	 * A separate object with the same values, so a cloned gloss event can be reclassified without
	 * changing the original.
	 */
	public GlossClassifications copy() {
		GlossClassifications c = new GlossClassifications();
		copyTo(c);
		// copyTo covers the base-class values. oneFrameGloss belongs to this class and is copied
		// here.
		c.oneFrameGloss = oneFrameGloss;
		return c;
	}
}
