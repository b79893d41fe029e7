/*
 * Asks for confirmation in a popup before deleting a gesture-field entity, then removes it from
 * its own field. If the entity is a GestureEventsEntity, it also removes the entities that hang
 * off it from the matching dominant-hand or non-dominant-hand fields, along with its dependent
 * entity on the other hand's field. setChainedEventsEntity must be called before actionPerformed,
 * because the deletion reads the stored entity. After a confirmed deletion, the selected field and
 * the application are repainted, and the loaded database and utterance lists are refreshed.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.mouseDelegateListeners;

import edu.bu.signstream.common.util.UserInterfaceUtil;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.FieldWrappersCollection;
import edu.bu.signstream.grepresentation.fields.apexField.ApexChainedApexEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.GestureInfoDialog;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.locationField.Location_XYZEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.orientationField.OrientationEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.GestureTypeEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.ui.SS3SignStreamApplication;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class DeleteActionListener_XYZ implements ActionListener {
	
	private GestureChainedEventsEntity entity = null;
	
	public void setChainedEventsEntity(GestureChainedEventsEntity entity){
		this.entity = entity;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// if info dialog is visible for entity to be deleted
		// dismiss all changes and close
		GestureInfoDialog dialog = SS3Singleton.getNonManuelFieldDialogs_XYZ().getGestureInfoDialog();
		// A visible info dialog is checked against both the entity itself and the dependent entity
		// of the dialog's current entity, so editing either hand of a linked pair counts as
		// editing this entity.
		if(dialog != null && dialog.isVisible()){
			if(this.entity.equals(dialog.getCurrentGestureEntity())
					|| this.entity.equals(dialog.getCurrentGestureEntity().getDependentGestureEntity())){
				// This runs before the user answers the popup, so pending edits in the dialog are
				// dropped even if the deletion is then cancelled.
				dialog.discardChanges();
			}
		}
		
		final JPopupMenu popup = new JPopupMenu();
		JLabel msgLabel = new JLabel("Are you sure you want to delete selected entity?");
		UserInterfaceUtil.setLabelLNF(msgLabel);
		JButton okBtn = new JButton("Proceed");
		JButton cancelBtn = new JButton("Cancel");
		JPanel msgPanel = new JPanel();
		
		// The message spans all three columns on row 0, and a blank label on row 1 adds vertical
		// space. Row 3 holds a blank spacer in column 0, then Proceed and Cancel in columns 1 and
		// 2, anchored east so the buttons sit to the right.
		GridBagConstraints gbc = new GridBagConstraints();
		msgPanel.setLayout(new GridBagLayout());
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth=3;
		gbc.gridx=0;
    	gbc.gridy=0;
    	msgPanel.add(msgLabel, gbc);

    	gbc.gridy=1;
    	gbc.gridx=1;
    	msgPanel.add(new JLabel(" "),gbc);
    	
    	gbc.gridwidth =1;
    	gbc.anchor = GridBagConstraints.EAST;
    	gbc.gridy=3;
    	gbc.gridx=0;
	    msgPanel.add(new JLabel(" "),gbc);
	    
	    gbc.gridx=1;
    	msgPanel.add(okBtn,gbc);
    	
    	gbc.gridx=2;
    	msgPanel.add(cancelBtn,gbc);
    	
    	cancelBtn.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			popup.setVisible(false);
    		}
    	});
    	
    	okBtn.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			try{
	            	// Every entity type is first removed from its own field. The block below adds
	            	// the extra cleanup only for gesture gloss entities.
	            	entity.getField().deleteEntity(entity);
	            	
	    			//special cases for compound signs (Gloss)
	    			// delete anything that is dependent on the selected gloss such as apex and signtype details
	            	if(entity instanceof GestureEventsEntity){
	            			
		            	GestureEventsEntity glossChainedEventsEntity = (GestureEventsEntity)entity;
		            	
		            	Field field = glossChainedEventsEntity.getField();
		    			String fieldID = field.getFieldID();
		    			
		            	// The wrapper collection is taken from the speech view of the segment the
		            	// field belongs to. All dependent fields for both hands are looked up in
		            	// this one collection.
		            	FieldWrappersCollection fieldWrappersCollection = entity.getSignStreamSegmentPanel()
		            			.getUtteranceView().getSegmentTemplate(field.getSegmentID()).getSpeechView()
		            			.getFieldWrappersCollection();
		            	
		            	deleteGestureEventsEntity(glossChainedEventsEntity, fieldID, fieldWrappersCollection);
		            	
		            	//delete the dependent entity (ND) on the other hand's field
		            	GestureEventsEntity depGlossChainedEventsEntity = glossChainedEventsEntity.getDependentGestureEntity();
		            	if(depGlossChainedEventsEntity != null){
		            		// Chooses the other hand's field: a gloss on the dominant field has
		            		// its dependent on the non-dominant field, and any other field ID maps
		            		// to the dominant field.
		            		String ndFieldID = fieldID.equalsIgnoreCase(Util.DOM_GESTURE_FIELD_ID) ? Util.NDOM_GESTURE_FIELD_ID : Util.DOM_GESTURE_FIELD_ID;
		            		Field ndField = fieldWrappersCollection.getFieldWrapperWithFieldID(ndFieldID).getField();
		            		ndField.deleteEntity(depGlossChainedEventsEntity);
		            		// The dependent gloss goes through the same cleanup, but with the
		            		// other hand's field ID, so its own apex, hand and other dependents
		            		// are found in that hand's fields.
		            		deleteGestureEventsEntity(depGlossChainedEventsEntity, ndFieldID, fieldWrappersCollection);
		            	}
	            	
	            }
	            
	            SS3Singleton.getMediaToolBar(null).selectedField().repaint();
	            SS3Singleton.getSignStreamApplication().repaint();
	            
	            SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().updateLoadedDatabase();
	            SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().getUtteranceView().updateUtteranceLists();
	            
    			}catch (NullPointerException ex) {
    				ex.printStackTrace();
    				SS3Singleton.getSignStreamApplication().logger.log(Level.WARNING, ex.getMessage());
    				popup.setVisible(false);
    			}
    				
    			popup.setVisible(false);
    				
    		}
    	});
    	
    	// Focus is requested on a later event-queue turn, after the popup below has been made
    	// visible, so the Proceed button receives it and Enter confirms.
    	SwingUtilities.invokeLater(new Runnable(){
    		public void run(){
    			okBtn.requestFocus();
    		}
    	});
		
		// The popup is sized from the panel's preferred size plus 30 pixels of width and 20 of
		// height. A panel preferring 300x60 therefore gives a 330x80 popup.
		int width  = msgPanel.getPreferredSize().width+30;
		int height = msgPanel.getPreferredSize().height+20;
		
		popup.add(msgPanel);
		popup.setPopupSize(new Dimension(width, height));
		popup.setLocation(250, 250);
		popup.setVisible(true);
		SS3Singleton.getSignStreamApplication().forcePopupInvisibleOnWindowLostFocus(popup);
	}
	
	
	/**
	 * Removes the entities that depend on one gloss from the fields of the hand named by fieldID.
	 * All dependents are read before any link is cleared or any entity is deleted.
	 */
	private void deleteGestureEventsEntity(GestureEventsEntity glossChainedEventsEntity, String fieldID, FieldWrappersCollection fieldWrappersCollection){
		ApexChainedApexEventsEntity dependentApexEntity = glossChainedEventsEntity.getDependentApexEntity();
    	GestureChainedEventsEntity dependentHandEntity = glossChainedEventsEntity.getDependentHandEntity();
    	HandShapeEntity_XYZ dependentHandShapeEntity = glossChainedEventsEntity.getDependentHandShapeEntity();
    	GestureTypeEntity dependentSignTypeEntity = glossChainedEventsEntity.getDependentSignTypeEntity();
    	OrientationEntity_XYZ dependentOrientationEntity = glossChainedEventsEntity.getDependentOrientationEntity();
    	Location_XYZEntity dependentLocationEntity = glossChainedEventsEntity.getDependentLocationEntity();
    	
    	//clear compound links
    	if(glossChainedEventsEntity.isStartCompound()){
    		glossChainedEventsEntity.getPreviousEntity().setEndCompound(null);
    		glossChainedEventsEntity.setStartCompound(null);
    	}
    	if(glossChainedEventsEntity.isEndCompound()){
    		glossChainedEventsEntity.getNextEntity().setStartCompound(null);
    		glossChainedEventsEntity.setEndCompound(null);
    	}
    	
    	if(dependentApexEntity != null){
    		FieldWrapper apexWrapper = null;
    		// The apex, location and sign type wrappers may be absent and are skipped if so. The
    		// hand and orientation branches use their wrappers without that check.
    		if(fieldID.equalsIgnoreCase(Util.DOM_GESTURE_FIELD_ID)){//dominant hand
    			apexWrapper = fieldWrappersCollection.getFieldWrapperWithFieldID(Util.DOM_GESTURE_APEX_FIELD_ID);
    		}else{
    			apexWrapper = fieldWrappersCollection.getFieldWrapperWithFieldID(Util.NDOM_GESTURE_APEX_FIELD_ID);
    		}		            		
    		if(apexWrapper != null){
    			apexWrapper.getField().deleteEntity(dependentApexEntity);
    		}
    		
    	}
    	
    	if(dependentHandEntity != null){
    		if(fieldID.equalsIgnoreCase(Util.DOM_GESTURE_FIELD_ID)){//dominant hand
    			FieldWrapper cHWrapper = fieldWrappersCollection.getFieldWrapperWithFieldID(Util.DOM_GESTURE_HAND_FIELD_ID);
    			cHWrapper.getField().deleteEntity(dependentHandEntity);
    			// A handshape entity is removed only inside the hand branch, so a handshape whose
    			// gloss has no dependent hand entity stays in place.
    			if(dependentHandShapeEntity != null){
    				FieldWrapper cHSWrapper = fieldWrappersCollection.getFieldWrapperWithFieldID(Util.DOM_GESTURE_HANDSHAPE_FIELD_ID);
    				cHSWrapper.getField().deleteEntity(dependentHandShapeEntity);
        		}
    		}else{ //noncontact
    			FieldWrapper ncHWrapper = fieldWrappersCollection.getFieldWrapperWithFieldID(Util.NDOM_GESTURE_HAND_FIELD_ID);
    			ncHWrapper.getField().deleteEntity(dependentHandEntity);
    			if(dependentHandShapeEntity != null){
	    			FieldWrapper ncHSWrapper = fieldWrappersCollection.getFieldWrapperWithFieldID(Util.NDOM_GESTURE_HANDSHAPE_FIELD_ID);
	    			ncHSWrapper.getField().deleteEntity(dependentHandShapeEntity);
    			}
    		}
    		
    		
    	}
    	
    	if(dependentOrientationEntity != null){
    		if(fieldID.equalsIgnoreCase(Util.DOM_GESTURE_FIELD_ID)){//dominant hand
    			FieldWrapper cOWrapper = fieldWrappersCollection.getFieldWrapperWithFieldID(Util.DOM_GESTURE_ORIENTATION_FIELD_ID);
    			cOWrapper.getField().deleteEntity(dependentOrientationEntity);
    		}else{
    			FieldWrapper ncOWrapper = fieldWrappersCollection.getFieldWrapperWithFieldID(Util.NDOM_GESTURE_ORIENTATION_FIELD_ID);
    			ncOWrapper.getField().deleteEntity(dependentOrientationEntity);
    		}
    	}
    	
    	if(dependentLocationEntity != null){
    		FieldWrapper locWrapper = null;
    		if(fieldID.equals(Util.DOM_GESTURE_FIELD_ID)){//dominant hand
    			locWrapper = fieldWrappersCollection.getFieldWrapperWithFieldID(Util.DOM_LOCATION_XYZ_FIELD_ID);
    		}else{
    			locWrapper = fieldWrappersCollection.getFieldWrapperWithFieldID(Util.NDOM_LOCATION_XYZ_FIELD_ID);
    		}
    		
    		if(locWrapper != null){
    			locWrapper.getField().deleteEntity(dependentLocationEntity);
    		}
    		
    	}
    	
    	if(dependentSignTypeEntity != null){
    		FieldWrapper signTypeWrapper = null;
    		if(fieldID.equals(Util.DOM_GESTURE_FIELD_ID)){//dominant hand
    			signTypeWrapper = fieldWrappersCollection.getFieldWrapperWithFieldID(Util.DOM_GESTURE_TYPE_FIELD_ID);
    		}else{
    			signTypeWrapper = fieldWrappersCollection.getFieldWrapperWithFieldID(Util.NDOM_GESTURE_TYPE_FIELD_ID);
    		}

    		if(signTypeWrapper != null){
    			signTypeWrapper.getField().deleteEntity(dependentSignTypeEntity);
    		}
    		
    		// Each gesture type entity linked to the sign type has its selected types cleared and
    		// is deleted from its own field, whichever hand fieldID names.
    		ArrayList<GestureTypeEntity> depEntities = dependentSignTypeEntity.getDependentGestureTypeEntities();
    		for(GestureTypeEntity ent : depEntities){
    			ent.setSelectedTypes(null);
    			ent.getField().deleteEntity(ent);
    		}
    		
    	}

	}

}
