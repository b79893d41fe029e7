/*
 * Holds four separate selection lists, hand shapes and orientations for the dominant and the
 * nondominant hand, plus a type character, a right-hand flag and an updated flag. Each list setter
 * clears its own list and copies the given elements in, so the bean keeps the same four list
 * objects for its whole life. Getters return those live lists, so callers that change them change
 * the bean. The flags and type are only stored and read back; nothing here changes them on its
 * own.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.dialog;

import edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes.OrientationImage;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapeImage;

import java.util.ArrayList;

/**
 * Holds the hand shape and orientation images selected for the dominant and
 * non-dominant hand.
 */

public class HandShapeBean_XYZ{

	/**
	 * Holds the char default of zero until setType is called.
	 */
	private char type;
	/**
	 * Defaults to true; this bean has a setter for it but no getter.
	 */
	private boolean isRightHandSelected = true;
	/**
	 * No list method here touches this flag, so callers set and clear it themselves.
	 */
	private boolean updated = false;
	/**
	 * The four lists are created once and never replaced, only cleared and refilled.
	 */
	private ArrayList<HandShapeImage>  selectedDomHandShapeImages   = new ArrayList<HandShapeImage>();
	private ArrayList<HandShapeImage>  selectedNdomHandShapeImages  =  new ArrayList<HandShapeImage>();
	private ArrayList<OrientationImage>  selectedDomOrientationImages   = new ArrayList<OrientationImage>();
	private ArrayList<OrientationImage>  selectedNdomOrientationImages  =  new ArrayList<OrientationImage>();


	public HandShapeBean_XYZ() {


	}

	public void setUpdated(boolean updated) {

		this.updated = updated;
	}
	
	
	public boolean isUpdated() {
		return this.updated;
	}

	public void clearNdomHandShapeImages() {		

		this.selectedNdomHandShapeImages.clear();		
	}

	public void clearDomHandShapeImages() {		

		this.selectedDomHandShapeImages.clear();		
	}
	
	public void clearDomOrientationImages() {		

		this.selectedDomOrientationImages.clear();		
	}

	public void clearNdomOrientationImages() {		

		this.selectedNdomOrientationImages.clear();		
	}
	
	
	/**
	 * @param isRightHandSelected
	 */
	public void setRightHandSelected(boolean isRightHandSelected) {		
		
		this.isRightHandSelected = isRightHandSelected;
	}
	
	public ArrayList<HandShapeImage> getSelectedNdomHandShapeImages() {
		
		// Returns the bean's own list, not a copy.
		return this.selectedNdomHandShapeImages;
	}
	
	
	public ArrayList<HandShapeImage> getSelectedDomHandShapeImages() {
		
		return this.selectedDomHandShapeImages;
	}
	
	public ArrayList<OrientationImage> getSelectedDomOrientationImages() {
		
		return this.selectedDomOrientationImages;
	}

	public ArrayList<OrientationImage> getSelectedNdomOrientationImages() {
		
		return this.selectedNdomOrientationImages;
	}
	
	
	public char getType() {
		return this.type;
	}
		
	/**
	 * @param selectedNdomHandShapeImages the images replacing the current non-dominant selection
	 */
	public void setSelectedNdomHandShapeImages(ArrayList<HandShapeImage> selectedNdomHandShapeImages) {		
		
		// Clear runs before the copy, so passing in this bean's own list from the getter empties
		// it: clear removes everything and addAll then adds nothing.
		this.clearNdomHandShapeImages();
		this.selectedNdomHandShapeImages.addAll(selectedNdomHandShapeImages);		
		
	}
	
	/**
	 * @param selectedDomHandShapeImages the images replacing the current dominant selection
	 */
	public void setSelectedDomHandShapeImages(ArrayList<HandShapeImage> selectedDomHandShapeImages) {		
		// Replaces the dominant hand shapes; the caller's list is copied, not kept.
		this.clearDomHandShapeImages();
		this.selectedDomHandShapeImages.addAll(selectedDomHandShapeImages);		
	}
	
	/**
	 * @param selectedNdomOrientationImages
	 */
	public void setSelectedNdomOrientationImages(ArrayList<OrientationImage> selectedNdomOrientationImages) {		
		
		// Same clear-then-copy as the hand-shape setters, for nondominant orientations.
		this.clearNdomOrientationImages();
		this.selectedNdomOrientationImages.addAll(selectedNdomOrientationImages);		
		
	}
	
	/**
	 * @param selectedDomOrientationImages
	 */
	public void setSelectedDomOrientationImages(ArrayList<OrientationImage> selectedDomOrientationImages) {		
		
		// Replaces the dominant orientations; later changes to the argument list do not reach the
		// bean.
		this.clearDomOrientationImages();
		this.selectedDomOrientationImages.addAll(selectedDomOrientationImages);		
		
	}
	
	/**
	 * @param type
	 */
	public void setType(char type) {		
		
		this.type = type;
	}
	
}
