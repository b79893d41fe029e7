/*
 * Holds the settings a handshape palette is opened with: the value list, the title, which hand and
 * palette type it edits, the coding scheme, a fingerspelling flag, and the currently selected
 * handshape and orientation images.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;

import java.util.ArrayList;

public class HandShapesPaletteFormBean_XYZ{
	private ArrayList handValues=new ArrayList();

	private ArrayList selectedHshImages = new ArrayList();

	private String title="";

	/**
	 * Defaults to the right hand; paletteType, by contrast, stays null until setPaletteType() is
	 * called.
	 */
	private boolean rHandSelected =true; 
	private ArrayList selectedOrientationImages = new ArrayList();
	private boolean fingerspelled = false;

	public static enum PaletteType {
		RIGHT,
		LEFT,
		RIGHT_N_LEFT
	}
	private PaletteType paletteType;
    private int paletteID=0;

    private SS3CodingScheme codingScheme = null;

    public boolean isRightHandSelected(){
    	return this.rHandSelected;
    }

    public void setPaletteID(int p){
		this.paletteID=p;
    }

   public int getPaletteID(){
		return this.paletteID;
	}

	public PaletteType getPaletteType() {
		return paletteType;
	}

	public void setPaletteType(PaletteType paletteType) {
		this.paletteType = paletteType;
	}

	public String getTitle(){
		return this.title;
	}

	public HandShapesPaletteFormBean_XYZ(){
	}

	public ArrayList getValues(){
		return this.handValues;
	}

	/**
	 * Replaces the list reference, so the bean shares the passed list rather than holding a copy.
	 */
	public void setValues(ArrayList list){
	  this.handValues=list;
	}

	public void setRightHandSelected(boolean b){
		this.rHandSelected =b;
	}

	public void setTitle(String string){
		this.title=string;
	}

	public ArrayList getSelectedHshImages() {
		return this.selectedHshImages;
	}
	
	public ArrayList getSelectedOrientationImages(){
		return this.selectedOrientationImages;
	}

	/**
	 * Clears and refills the bean's own list instead of replacing it, so a list obtained earlier
	 * from getSelectedHshImages() sees the new contents. Passing that same list in empties it
	 * before the copy, leaving it empty.
	 */
	public void setSelectedHshImages(ArrayList list){
		this.selectedHshImages.clear();
		this.selectedHshImages.addAll(list);
	}
	
	/**
	 * Follows the same clear-and-refill rule as setSelectedHshImages().
	 */
	public void setSelectedOrientationImages(ArrayList list){
		this.selectedOrientationImages.clear();
		this.selectedOrientationImages.addAll(list);
	}

	public SS3CodingScheme getCodingScheme() {
		return codingScheme;
	}

	public void setCodingScheme(SS3CodingScheme scheme) {
		this.codingScheme = scheme;
	}
	
	public boolean isFingerspelled(){
		return this.fingerspelled;
	}
	
	public void setFingerspelled(boolean b){
	    this.fingerspelled=b;
	}
	
}
