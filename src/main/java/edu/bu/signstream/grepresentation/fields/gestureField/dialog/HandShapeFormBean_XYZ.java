/*
 * Holds the choices of a hand shape dialog: coding scheme, gesture field wrapper, hand shape type
 * code, fingerspelled and one-handed flags with their right-hand flags, and four selection lists
 * for dominant and non-dominant hand shapes and orientations.
 * HandShapePreprocessor_XYZ.populateFormBean fills in the scheme, type and flags. The selection
 * setters copy elements into lists that this bean owns, so each getter returns the same live list
 * for the bean's whole life, and a caller holding it sees every later replacement.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.dialog;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEntityProperties;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureFieldWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes.OrientationImage;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapeImage;

import java.util.ArrayList;

public class HandShapeFormBean_XYZ {

	private SS3CodingScheme cs = null;
	private GestureFieldWrapper glsFieldWrapper = null;
	private boolean              fingerspelledSelected         = false;
	private boolean              fingerspelledR                = false;
	private boolean              oneHandedSelected             = false;
	private boolean              oneHandedR                    = false;
	/**
	 * Hand shape type code; the preprocessor sets it from HandShapeEntity_XYZ.getHandShapeType, or
	 * falls back to HandShapeEntity_XYZTypes.ONE_HANDED.
	 */
	private char                type;
	private ArrayList<HandShapeImage> slctDomHandShapeImages  = new ArrayList<HandShapeImage>();
	private ArrayList<HandShapeImage> slctNdomHandShapeImages = new ArrayList<HandShapeImage>();
	private ArrayList<OrientationImage> slctDomOrientationImages    = new ArrayList<OrientationImage>();
	private ArrayList<OrientationImage> slctNdomOrientationImages   = new ArrayList<OrientationImage>();
	private GestureEntityProperties properties;


	public HandShapeFormBean_XYZ() {
	}

	public void setGestureEntityProperties(GestureEntityProperties properties) {
		this.properties = properties;
	}

	public GestureEntityProperties getGestureEntityProperties() {
		return properties;
	}

	public SS3CodingScheme getSS3CodingScheme() {
		return cs;
	}

	public void setSS3CodingScheme(SS3CodingScheme cs) {
		this.cs = cs;
	}

	/**
	 * True only when a selected mode also has its right-hand flag set; fingerspelled is checked
	 * first, then one-handed. Example: fingerspelledSelected true with fingerspelledR false, and
	 * oneHandedSelected and oneHandedR both true, gives true from the second test. With neither
	 * mode selected, the R flags are ignored and the result is false.
	 */
	public boolean isRightHandSelected() {
		if(fingerspelledSelected && fingerspelledR) {
			return fingerspelledR;
		}
		
		if(oneHandedSelected && oneHandedR) {
			return oneHandedR;
		}
		
		return false;
	}

	/**
	 * Replaces the contents, not the reference, as do the three other selection setters. The list
	 * is cleared before copying, so passing this bean's own list leaves it empty, and a null
	 * argument throws from addAll after the old contents are already gone.
	 */
	public void setSelectedDomHandShapeImages(ArrayList<HandShapeImage> handShapes) {
		this.slctDomHandShapeImages.clear();
		this.slctDomHandShapeImages.addAll(handShapes);
	}

	public void setSelectedNdomHandShapeImages(ArrayList<HandShapeImage> handShapes) {
		this.slctNdomHandShapeImages.clear();
		this.slctNdomHandShapeImages.addAll(handShapes);
	}

	public ArrayList<HandShapeImage> getSelectedDomHandShapeImages() {
		return slctDomHandShapeImages;
	}
	
	public ArrayList<HandShapeImage> getSelectedNdomHandShapeImages() {
		return slctNdomHandShapeImages;
	}

	public void setSelectedDomOrientationImages(ArrayList<OrientationImage> orientations) {
		this.slctDomOrientationImages.clear();
		this.slctDomOrientationImages.addAll(orientations);
	}

	public void setSelectedNdomOrientationImages(ArrayList<OrientationImage> orientations) {
		this.slctNdomOrientationImages.clear();
		this.slctNdomOrientationImages.addAll(orientations);
	}

	public ArrayList<OrientationImage> getSelectedDomOrientationImages() {
		return slctDomOrientationImages;
	}
	
	public ArrayList<OrientationImage> getSelectedNdomOrientationImages() {
		return slctNdomOrientationImages;
	}

	public void setFingerspelledR(boolean value) {
		this.fingerspelledR = value; 
	}

	public void setFingerspelledSelected(boolean value) {
		this.fingerspelledSelected = value; 
	}

	public void setOneHandedR(boolean value) {
		this.oneHandedR = value; 
	}

	public void setOneHandedSelected(boolean value) {
		this.oneHandedSelected = value; 
	}

	public void setType(char type) {
		this.type = type;		
	}

	public char getType() {
		return type;
	}

	public GestureFieldWrapper getGlsFieldWrapper() {
		return glsFieldWrapper;
	}

	public void setGlsFieldWrapper(GestureFieldWrapper wrapper) {
		glsFieldWrapper = wrapper;
	}

}
