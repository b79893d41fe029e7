/*
 * A menu item that carries the two compoundable items and the link-or-unlink choice that
 * LinkUnlinkCompound_XYZ reads from the event source when the item fires. The caller fills in the
 * items and the flag through the setters before the menu is shown.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.mouseDelegateListeners;

import edu.bu.signstream.grepresentation.fields.gestureField.Compoundable_XYZ;

import javax.swing.JMenuItem;

public class LinkUnlinkMenuItem_XYZ extends JMenuItem {

	private static final long serialVersionUID = 1L;
	
	private Compoundable_XYZ prevCompound = null;
	private Compoundable_XYZ compound = null;
	/**
	 * Defaults to true, so an item whose setLink was never called performs a link, not an unlink.
	 */
	private boolean link = true;

	public LinkUnlinkMenuItem_XYZ() {
		super();
	}

	public Compoundable_XYZ getPrevCompound() {
		return prevCompound;
	}

	public void setPrevCompound(Compoundable_XYZ prevCompound) {
		this.prevCompound = prevCompound;
	}

	public Compoundable_XYZ getCompound() {
		return compound;
	}

	public void setCompound(Compoundable_XYZ compound) {
		this.compound = compound;
	}

	public boolean isLink() {
		return link;
	}

	public void setLink(boolean link) {
		this.link = link;
	}
}
