package edu.bu.signstream.grepresentation.fields.apexField;

/**
 * Properties of one apex: whether it is a one-frame apex (its value starts and ends at the same
 * time). Moving either end of a one-frame apex clears the mark.
 */
public class ApexEntityProperties {

	/**
	 * Set by addApex when the apex starts and ends at the same time.
	 */
	private boolean oneFrameApex = false;

	public void setOneFrameApex(boolean oneFrameApex) {
		this.oneFrameApex = oneFrameApex;
	}
}
