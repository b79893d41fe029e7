/*
 * Links or unlinks two compoundable items when a LinkUnlinkMenuItem_XYZ is chosen. The event
 * source must be that menu item type, since the previous item, the current item and the link flag
 * all come from it. Both sides of the link are set together, then the application is repainted and
 * the loaded collection is flagged as changed.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.mouseDelegateListeners;

import edu.bu.signstream.grepresentation.fields.gestureField.Compoundable_XYZ;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LinkUnlinkCompound_XYZ implements ActionListener {

	public LinkUnlinkCompound_XYZ() {
		super();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		LinkUnlinkMenuItem_XYZ linkUnlinkMenuItem = (LinkUnlinkMenuItem_XYZ)e.getSource();
		Compoundable_XYZ prevCompound = linkUnlinkMenuItem.getPrevCompound();
		Compoundable_XYZ compound = linkUnlinkMenuItem.getCompound();
		boolean link = linkUnlinkMenuItem.isLink();
		
		if(link){
			// Linking sets the previous item's end partner and the current item's start partner to
			// each other. Unlinking nulls both, so neither side keeps a one-way reference.
			prevCompound.setEndCompound(compound);
			compound.setStartCompound(prevCompound);
		}else{
			prevCompound.setEndCompound(null);
			compound.setStartCompound(null);
		}
		
		SS3Singleton.getSignStreamApplication().repaint();
		// Raising the updated flag marks the compound change as an unsaved modification of the
		// loaded collection.
		SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);

	}

}
