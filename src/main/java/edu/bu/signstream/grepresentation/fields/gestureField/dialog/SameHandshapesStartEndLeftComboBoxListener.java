/*
 * Rejects different start and end handshapes on the left-hand combo box for a one-frame gloss.
 * When DIFFERENT is chosen and the panel's gloss spans one frame, an error message is shown and
 * the left selection is put back to SAME.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.dialog;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.handshapeTypes.StartEndHandshapesType;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SameHandshapesStartEndLeftComboBoxListener implements ActionListener {

    private HandShapePanel_XYZ  panel             = null;

    /**
     * While set, events are skipped, so the owner can change the left combo box without triggering
     * the check.
     */
    private boolean ignore = false;

    public SameHandshapesStartEndLeftComboBoxListener(HandShapePanel_XYZ panel) {
        this.panel = panel;
    }

    public void setIgnoreFlag(boolean ignore) {
        this.ignore = ignore;
    }

    public void actionPerformed(ActionEvent e) {
    	
        if (this.ignore) return;

        StartEndHandshapesType sameDifIndex = panel.getSelectedSameDifStartEndHandshapesL();
        if(sameDifIndex == StartEndHandshapesType.DIFFERENT) {

            boolean isOneFrameGloss = panel.isOneFrameGloss();
            if (isOneFrameGloss){
            	SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_CANT_SET_DIF_START_END_ONE_FRAME);
                // SAME does not reach the check above, so any event raised by this reset changes
                // nothing further.
                panel.setSelectedSameDifStartEndHandshapesLeft(StartEndHandshapesType.SAME);
            }
        }
    }
    
}
