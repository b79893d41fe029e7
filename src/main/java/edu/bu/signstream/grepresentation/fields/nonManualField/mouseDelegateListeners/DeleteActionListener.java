/*
 * Confirms and carries out deletion of one chained event entity chosen by the caller through
 * setChainedEventsEntity, which must run before the action fires. On Proceed, the entity is
 * removed from its own field. A gloss entity additionally has its compound links cleared and its
 * dependent hand, handshape, location and sign-type entities removed. The same is done for its
 * dependent gloss on the other gloss field. Afterwards the toolbar selection is cleared, and the
 * views, loaded database and utterance lists are refreshed.
 */
package edu.bu.signstream.grepresentation.fields.nonManualField.mouseDelegateListeners;

import edu.bu.signstream.common.util.UserInterfaceUtil;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.FieldWrappersCollection;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.MorphologicalPhonologicalInfoDialog;
import edu.bu.signstream.grepresentation.fields.handShapeField.HandShapeEntity;
import edu.bu.signstream.grepresentation.fields.locationField.LocationEntity;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.signTypeField.SignTypeEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.ui.SS3SignStreamApplication;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class DeleteActionListener implements ActionListener{

    /**
     * Stays null until set, and both actionPerformed and the Proceed handler dereference it.
     */
    private ChainedEventsEntity entity = null;

    public void setChainedEventsEntity(ChainedEventsEntity entity){
        this.entity = entity;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
    	
    	/*
    	 * In case the morph/phon panel is open, discard changes
    	 */
    	MorphologicalPhonologicalInfoDialog dialog = SS3Singleton.getNonManuelFieldDialogs().getMorphologicalPhonologicalInfoDialog();
    	
    	// Pending morphological/phonological edits are discarded only when the open dialog shows
    	// this entity or that gloss's dependent gloss, so edits to other glosses survive.
    	if (dialog != null) {
    		if (dialog.isVisible()) {
    			if (entity.equals(dialog.getCurrentGlossEntity()) || entity.equals(dialog.getCurrentGlossEntity().getDependentGlossEntity()) ) {    			
    				dialog.discardChanges();
    			}
    		}
    	}
    	
        // Grid layout: the message spans three columns in row 0, a blank label pads row 1, and row
        // 3 holds a blank label, then Proceed, then Cancel.
        final JPopupMenu popup = new JPopupMenu();

        JLabel msgLabel = new JLabel("Are you sure you want to delete selected entity?");
        UserInterfaceUtil.setLabelLNF(msgLabel);
        
        final JButton okBtn = new JButton("Proceed");
        JButton cancelBtn = new JButton("Cancel");

        JPanel msgPanel = new JPanel();        
        
        GridBagConstraints gbc = new GridBagConstraints();
        msgPanel.setLayout(new GridBagLayout());

        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 3;
        gbc.gridx = 0;
        gbc.gridy = 0;        
        msgPanel.add(msgLabel,gbc);

        gbc.gridy = 1;
        gbc.gridx = 1;
        msgPanel.add(new JLabel(" "), gbc);

        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.EAST;
        
        gbc.gridy = 3;
        gbc.gridx = 0;
        msgPanel.add(new JLabel(" "), gbc);
        
        gbc.gridx = 1;
        msgPanel.add(okBtn, gbc);
        
        gbc.gridx = 2;
        msgPanel.add(cancelBtn, gbc);

        cancelBtn.addActionListener(
                new ActionListener(){

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        popup.setVisible(false);
                    }
                }
        );

        okBtn.addActionListener(
                new ActionListener(){

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        try {
                            // The entity is removed from its own field before any dependents, for
                            // both gloss and non-gloss entities.
                            entity.getField().deleteEntity(entity);
                            // also delete morphologically dependent entity
                            if(entity instanceof GlossChainedEventsEntity){
                                GlossChainedEventsEntity glossChainedEventsEntity = (GlossChainedEventsEntity) entity;
                                Field field = glossChainedEventsEntity.getField();
                                String fieldID = field.getFieldID();
                                // The field wrappers of the segment's sign view are where the
                                // hand, handshape, location, sign-type and other gloss fields are
                                // looked up by id.
                                FieldWrappersCollection fieldWrappersCollection = entity.getSignStreamSegmentPanel().getUtteranceView().getSegmentTemplate(field.getSegmentID()).getSignView().getFieldWrappersCollection();

                                // delete Gloss and all its associates. 
                                deleteGlossChainedEventsEntity(glossChainedEventsEntity, fieldID, fieldWrappersCollection);

                                GlossChainedEventsEntity depGlossChainedEventsEntity = glossChainedEventsEntity.getDependentGlossEntity();
                                if(depGlossChainedEventsEntity != null){
                                    // The dependent gloss lives on the opposite gloss field. The
                                    // dominant gloss field maps to the non-dominant one, and any
                                    // other id maps to the dominant one.
                                    String ndFieldID = fieldID.equalsIgnoreCase(Util.DOM_GLOSS_FIELD_ID) ? Util.NDOM_GLOSS_FIELD_ID : Util.DOM_GLOSS_FIELD_ID;
                                    Field ndField = fieldWrappersCollection.getFieldWrapperWithFieldID(ndFieldID).getField();
                                    ndField.deleteEntity(depGlossChainedEventsEntity);
                                    deleteGlossChainedEventsEntity(depGlossChainedEventsEntity, ndFieldID, fieldWrappersCollection);
                                }
                            }
                            // Repaints the field the toolbar had selected before the selection is
                            // cleared below.
                            SS3Singleton.getMediaToolBar(null).selectedField().repaint();
                            // the toolbar's Set Start/End do not act on the deleted entity
                            SS3Singleton.getMediaToolBar(null).deselect();
                            SS3Singleton.getSignStreamApplication().repaint();
                            SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().updateLoadedDatabase();
                            // update
                            SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().getUtteranceView().updateUtteranceLists();
                        } catch (NullPointerException ex)
                        {
                        	SS3SignStreamApplication.logger.log( Level.WARNING, ex.getMessage() );
                            popup.setVisible(false);
                        }
                        popup.setVisible(false);
                    }
                }
        );
        
        // Focus is requested on a later event-queue turn, after setVisible below has shown the
        // popup, so that Proceed has the focus when the popup appears.
        SwingUtilities.invokeLater(new Runnable(){
        
            @Override
            public void run() {
                okBtn.requestFocus();
            }
        });
        
        // The popup is sized to the panel's preferred size plus 30 by 20 pixels of padding, then
        // placed at fixed coordinates.
        int width = msgPanel.getPreferredSize().width+30;
        int height = msgPanel.getPreferredSize().height+20;
        popup.add(msgPanel);
        popup.setPopupSize(new Dimension(width,height));
        popup.setLocation(250,250);
        popup.setVisible(true);
        
        // Registers the popup so the application hides it if its window loses focus.
        SS3Singleton.getSignStreamApplication().forcePopupInvisibleOnWindowLostFocus(popup);
    }
    
    /**
     * Removes the entities that hang off a gloss. The dominant gloss field id selects the DOM_
     * fields, and any other id selects the NDOM_ ones. Dependents are read before anything is
     * changed.
     */
    private void deleteGlossChainedEventsEntity(GlossChainedEventsEntity glossChainedEventsEntity, String fieldID, FieldWrappersCollection fieldWrappersCollection){
        ChainedEventsEntity dependentHandEntity = glossChainedEventsEntity.getDependentHandEntity();
        HandShapeEntity dependentHandShapeEntity = glossChainedEventsEntity.getDependentHandShapeEntity();
        SignTypeEntity dependentSignTypeEntity = glossChainedEventsEntity.getDependentSignTypeEntity();
        LocationEntity dependentLocationEntity = glossChainedEventsEntity.getDependentLocationEntity();
        
        // Clears a compound link on both sides so the neighbouring gloss no longer points at the
        // deleted one.
        if(glossChainedEventsEntity.isStartCompound()){
            glossChainedEventsEntity.getPreviousEntity().setEndCompound(null);
            glossChainedEventsEntity.setStartCompound(null);
        }
        if(glossChainedEventsEntity.isEndCompound()){
            glossChainedEventsEntity.getNextEntity().setStartCompound(null);
            glossChainedEventsEntity.setEndCompound(null);
        }

        // The handshape entity is removed only together with a hand entity. A handshape without a
        // hand dependent is left in place.
        if(dependentHandEntity != null){
            if(fieldID.equalsIgnoreCase(Util.DOM_GLOSS_FIELD_ID)){
                FieldWrapper rHandWrapper = fieldWrappersCollection.getFieldWrapperWithFieldID(Util.DOM_HAND_FIELD_ID);
                rHandWrapper.getField().deleteEntity(dependentHandEntity);
                if(dependentHandShapeEntity != null){
                    FieldWrapper rHandShapeWrapper = fieldWrappersCollection.getFieldWrapperWithFieldID(Util.DOM_HANDSHAPE_FIELD_ID);
                    rHandShapeWrapper.getField().deleteEntity(dependentHandShapeEntity);
                }
            }else{
                FieldWrapper rHandWrapper = fieldWrappersCollection.getFieldWrapperWithFieldID(Util.NDOM_HAND_FIELD_ID);
                rHandWrapper.getField().deleteEntity(dependentHandEntity);
                if(dependentHandShapeEntity != null){
                    FieldWrapper rHandShapeWrapper = fieldWrappersCollection.getFieldWrapperWithFieldID(Util.NDOM_HANDSHAPE_FIELD_ID);
                    rHandShapeWrapper.getField().deleteEntity(dependentHandShapeEntity);
                }
            }
        }
        
        if(dependentLocationEntity != null) {
            FieldWrapper locWrapper;
            if(fieldID.equals(Util.DOM_GLOSS_FIELD_ID)){
                locWrapper = fieldWrappersCollection.getFieldWrapperWithFieldID(Util.DOM_LOCATION_FIELD_ID);
            }else{
                locWrapper = fieldWrappersCollection.getFieldWrapperWithFieldID(Util.NDOM_LOCATION_FIELD_ID);
            }
            
            // Location and sign-type removals are skipped when the matching field is absent from
            // the sign view.
            if(locWrapper != null){
                locWrapper.getField().deleteEntity(dependentLocationEntity);
            }
        }
        
        if(dependentSignTypeEntity != null){
            FieldWrapper signTypeWrapper;
            if(fieldID.equals(Util.DOM_GLOSS_FIELD_ID)){
                signTypeWrapper = fieldWrappersCollection.getFieldWrapperWithFieldID(Util.DOM_SIGN_TYPE_FIELD_ID);
            }else{
                signTypeWrapper = fieldWrappersCollection.getFieldWrapperWithFieldID(Util.NDOM_SIGN_TYPE_FIELD_ID);
            }
            if(signTypeWrapper != null){
                signTypeWrapper.getField().deleteEntity(dependentSignTypeEntity);
            }
        }
    }

}
