package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.grepresentation.fields.glossField.GlossFieldWrapper;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapeImage;
import edu.bu.signstream.grepresentation.fields.nonManualField.GlossEntityProperties;

import java.util.ArrayList;

/**
 * The state the morpho-phonological dialog loads into its handshape tab: the coding scheme, the
 * gloss wrapper and properties, the handshape type, the hand of a one-handed sign, and the
 * handshapes of the dominant and non-dominant hand.
 */
public class HandShapeFormBean {

	private SS3CodingScheme cs = null;
	private GlossFieldWrapper glsFieldWrapper = null;
	private GlossEntityProperties properties = null;
	/**
	 * This is the char zero until setType is called.
	 */
	private char type;
	/**
	 * A one-handed sign counts as right-handed until told otherwise.
	 */
	private boolean rightHandSelected = true;
	private final ArrayList<HandShapeImage> slctDomHandShapeImages = new ArrayList<HandShapeImage>();
	private final ArrayList<HandShapeImage> slctNdomHandShapeImages = new ArrayList<HandShapeImage>();

	public SS3CodingScheme getSS3CodingScheme() {
		return cs;
	}

	public void setSS3CodingScheme(SS3CodingScheme cs) {
		this.cs = cs;
	}

	public GlossFieldWrapper getGlsFieldWrapper() {
		return glsFieldWrapper;
	}

	public void setGlsFieldWrapper(GlossFieldWrapper wrapper) {
		this.glsFieldWrapper = wrapper;
	}

	public GlossEntityProperties getGlossEntityProperties() {
		return properties;
	}

	public void setGlossEntityProperties(GlossEntityProperties properties) {
		this.properties = properties;
	}

	/**
	 * @return the handshape type code (see HandShapeEntity_XYZTypes) new handshape entities get
	 */
	public char getType() {
		return type;
	}

	public void setType(char type) {
		this.type = type;
	}

	/**
	 * @return true when a one-handed sign of this gloss is made with the right hand
	 */
	public boolean isRightHandSelected() {
		return rightHandSelected;
	}

	public void setRightHandSelected(boolean rightHandSelected) {
		this.rightHandSelected = rightHandSelected;
	}

	/**
	 * @return the live list of the dominant hand's handshapes
	 */
	public ArrayList<HandShapeImage> getSelectedDomHandShapeImages() {
		// Changes made through the returned list change the bean itself.
		return slctDomHandShapeImages;
	}

	/**
	 * Copies the images into the bean's own list; a null argument empties it.
	 */
	public void setSelectedDomHandShapeImages(ArrayList<HandShapeImage> handShapes) {
		// The argument is copied before the bean's own list is cleared, so the bean's own list can
		// be passed back in. Clearing first would empty that source, and addAll would then restore
		// nothing.
		ArrayList<HandShapeImage> copy = (handShapes == null) ? new ArrayList<HandShapeImage>() : new ArrayList<HandShapeImage>(handShapes);
		slctDomHandShapeImages.clear();
		slctDomHandShapeImages.addAll(copy);
	}

	/**
	 * @return the live list of the non-dominant hand's handshapes
	 */
	public ArrayList<HandShapeImage> getSelectedNdomHandShapeImages() {
		return slctNdomHandShapeImages;
	}

	/**
	 * Copies the images into the bean's own list; a null argument empties it.
	 */
	public void setSelectedNdomHandShapeImages(ArrayList<HandShapeImage> handShapes) {
		// This is copied first for the same reason as the dominant list: passing the bean's own
		// list must not empty it.
		ArrayList<HandShapeImage> copy = (handShapes == null) ? new ArrayList<HandShapeImage>() : new ArrayList<HandShapeImage>(handShapes);
		slctNdomHandShapeImages.clear();
		slctNdomHandShapeImages.addAll(copy);
	}
}
