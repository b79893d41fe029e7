/*
 * Reacts to the left/right handshape relation combo box by rebuilding the panel. It then brings
 * the dominant and non-dominant selections into line with the chosen relation, both in the panel's
 * HandShapeBean_XYZ and in its HandShapeFormBean_XYZ. Each branch changes both beans the same way
 * so they stay in step, and updateSelectedIconsPanel runs last so the icons show the result.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.dialog;

import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.handshapeTypes.LeftRightHandshapesType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * this class gets triggered when an item is selected in the combo box.
 * in top level of code-gesture dialog
 */
class SameHandshapesLeftRightComboBoxListener implements ActionListener {

    private HandShapePanel_XYZ  panel             = null;
    /**
     * When true, actionPerformed returns at once, so the owner can change the combo box without
     * this handler rebuilding the panel or altering any selection.
     */
    private boolean ignore = false;


    /**
     * @param panel - the panel that will include the controlled component
     */
    public SameHandshapesLeftRightComboBoxListener(HandShapePanel_XYZ panel) {
        this.panel = panel;
    }


    public void setIgnoreFlag(boolean ignore) {
        this.ignore = ignore;
    }


    /**
     * this method is called when an item is changed in the combo box. in top level of code-gesture dialog
     */
    public void actionPerformed(ActionEvent e) {

        if (this.ignore) return;

        // The rebuild comes first; every later step reads the relation and the hand choice from
        // the rebuilt panel.
        panel.removeAll();
        panel.init();

        LeftRightHandshapesType sameDifIndex = panel.getSelectedSameDifLeftRightHandshapes();
        HandShapeBean_XYZ bean = panel.getHandShapeBean();
        
        if ((sameDifIndex == LeftRightHandshapesType.SAME) || (sameDifIndex == LeftRightHandshapesType.ALTERNATING)) {
            // One-handed: only the selected hand keeps its shapes, so the other hand's shape and
            // orientation selections are emptied in both beans.
            if (panel.isOneHandedSelected()) {
                if(panel.isDomHandSelected()) {			
                	bean.setSelectedNdomHandShapeImages(new ArrayList<>());
			    	bean.setSelectedNdomOrientationImages(new ArrayList<>());
                	panel.getHandShapeFormBean().setSelectedNdomHandShapeImages(new ArrayList<>());
                	panel.getHandShapeFormBean().setSelectedNdomOrientationImages(new ArrayList<>());
                }else {
                	bean.setSelectedDomHandShapeImages(new ArrayList<>());
                	bean.setSelectedDomOrientationImages(new ArrayList<>());
                	panel.getHandShapeFormBean().setSelectedDomHandShapeImages(new ArrayList<>());
                	panel.getHandShapeFormBean().setSelectedDomOrientationImages(new ArrayList<>());
                }
            } else {
            	// Two hands with the same shapes: an empty non-dominant selection is filled from
            	// the dominant one; otherwise the non-dominant selection wins and overwrites the
            	// dominant one. Example: dominant [A] with non-dominant [] leaves both [A];
            	// dominant [A] with non-dominant [B] leaves both [B].
            	if(bean.getSelectedNdomHandShapeImages().isEmpty()) {
    				bean.setSelectedNdomHandShapeImages(bean.getSelectedDomHandShapeImages());
    		    	bean.setSelectedNdomOrientationImages(bean.getSelectedDomOrientationImages());
    		    	panel.getHandShapeFormBean().setSelectedNdomHandShapeImages(bean.getSelectedDomHandShapeImages());
					panel.getHandShapeFormBean().setSelectedNdomOrientationImages(bean.getSelectedDomOrientationImages());
    			
    			} else {
    				
    				bean.setSelectedDomHandShapeImages(bean.getSelectedNdomHandShapeImages());
    		    	bean.setSelectedDomOrientationImages(bean.getSelectedNdomOrientationImages());
    		    	panel.getHandShapeFormBean().setSelectedDomHandShapeImages(bean.getSelectedNdomHandShapeImages());
					panel.getHandShapeFormBean().setSelectedDomOrientationImages(bean.getSelectedNdomOrientationImages());
					
    			
    			}
            }

		} else if (sameDifIndex == LeftRightHandshapesType.DIFFERENT) {
			// Different shapes: only the selected hand keeps its selections, and the other hand's
			// lists are emptied in both beans.
			if (panel.isDomHandSelected()) {			

				bean.clearNdomHandShapeImages();
				bean.clearNdomOrientationImages();
				panel.getHandShapeFormBean().setSelectedNdomHandShapeImages(new ArrayList<>());
				panel.getHandShapeFormBean().setSelectedNdomOrientationImages(new ArrayList<>());

			} else {	

				bean.clearDomHandShapeImages();
				bean.clearDomOrientationImages();
				panel.getHandShapeFormBean().setSelectedDomHandShapeImages(new ArrayList<>());
				panel.getHandShapeFormBean().setSelectedDomOrientationImages(new ArrayList<>());

			}
		   
		}

        panel.updateSelectedIconsPanel();
    }

}
