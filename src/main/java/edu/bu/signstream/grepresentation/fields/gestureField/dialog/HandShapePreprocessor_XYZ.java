/*
 * Derives the starting state of the hand shape form from the gesture entity currently selected in
 * the media toolbar and from the field wrappers in the supplied collection. populateFormBean first
 * works out the hand shape type and whether the right and left hand fields are updatable, and from
 * those the one-handed-right choice. It then writes these, with the default coding scheme, into
 * the form bean. Each helper fetches the selected entity again through SS3Singleton and casts it
 * to GestureEventsEntity, so a selection of another type throws ClassCastException.
 * setRightHandDominant must be called before populateFormBean to affect its result.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.dialog;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.FieldWrappersCollection;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeEntity_XYZTypes;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeField_XYZWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.rightLeftField.RightLeftHandField_XYZWrapper;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.DependentEntitiesManager;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;

import java.util.ArrayList;

public class HandShapePreprocessor_XYZ {

	private FieldWrappersCollection fwc; 
	/**
	 * Defaults to true, and then an updatable right hand field alone is enough for the
	 * one-handed-right flag.
	 */
	private boolean rightHandDominant = true;

	public HandShapePreprocessor_XYZ(FieldWrappersCollection fwc) {
		this.fwc= fwc; 
	}

	public void populateFormBean(HandShapeFormBean_XYZ formBean) {

		char type							   = getSelectedHandShapeType();
		boolean rightHandFieldsUpdatable       = isRightHandFieldUpdatable();
		boolean leftHandFieldsUpdatable        = isLeftHandFieldUpdatable();
		boolean fingerspelledSelected          = isFingerspelledSelected(type);
		boolean oneHandedSelected              = isOneHandedSelected(type);
		boolean oneHandedRightSelected 		   = isOneHandedRightSelected(leftHandFieldsUpdatable, rightHandFieldsUpdatable);
		SS3CodingScheme cs					   = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme(); 
		

		formBean.setSS3CodingScheme(cs);
		formBean.setType(type);
		// The fingerspelled right-hand flag gets the same one-handed-right value; the form bean
		// honours each R flag only when its mode flag is also set.
		formBean.setFingerspelledR(oneHandedRightSelected);
		formBean.setFingerspelledSelected(fingerspelledSelected);
		formBean.setOneHandedR(oneHandedRightSelected);
		formBean.setOneHandedSelected(oneHandedSelected);

	}

	/**
	 * True when the right hand field is updatable and either the right hand is dominant or the
	 * left hand field is not updatable. Example: right updatable, left updatable and
	 * rightHandDominant false gives false; the same inputs with the left field not updatable give
	 * true.
	 */
	private boolean isOneHandedRightSelected(boolean leftHandFieldsUpdatable, boolean rightHandFieldsUpdatable) {
		if(rightHandFieldsUpdatable) {
			if(rightHandDominant) {
				return true;
			}
			
			if(!leftHandFieldsUpdatable) {
				return true;
			}
		} 
		
		return false;
	}

	/**
	 * Updatable when the field under key DGHD already owns the selected entity's dependent hand
	 * entity, either directly or through its dependent gesture entity, with IDs compared ignoring
	 * case. Otherwise it is updatable only when that field has no events in the selected entity's
	 * interval. The final cast assumes the DGHD wrapper is a RightLeftHandField_XYZWrapper.
	 */
	private boolean isRightHandFieldUpdatable() {
		GestureEventsEntity glossEntity = (GestureEventsEntity) SS3Singleton.getMediaToolBar(null).selectedEntity();
		
		FieldWrapper rhWrapper = fwc.getFieldWrapper("DGHD");
		String rhID = rhWrapper.getField().getFieldID();
		
		GestureChainedEventsEntity depHandEntity = glossEntity.getDependentHandEntity();
		if(depHandEntity != null) {
			String id = depHandEntity.getField().getFieldID();
			if(rhID.equalsIgnoreCase(id)) {
				return true;
			}
		}
		
		GestureEventsEntity depGlossEntity = glossEntity.getDependentGestureEntity();
		if(depGlossEntity != null) {
			GestureChainedEventsEntity depHandEntity1 = depGlossEntity.getDependentHandEntity();
			if(depHandEntity1 != null) {
				String id = depHandEntity1.getField().getFieldID();
				if(rhID.equalsIgnoreCase(id)) {
					return true;
				}
			}
		}

		RightLeftHandField_XYZWrapper rlhWrp = (RightLeftHandField_XYZWrapper) rhWrapper;
		return rlhWrp.getField().isIntervalEmpty(glossEntity.interval());

	}

	/**
	 * Takes the same steps as the right-hand check: ownership of a dependent hand entity first,
	 * then emptiness of the field over the selected entity's interval.
	 */
	private boolean isLeftHandFieldUpdatable() {
		GestureEventsEntity glossEntity = (GestureEventsEntity) SS3Singleton.getMediaToolBar(null).selectedEntity();
		
		FieldWrapper lhWrapper = fwc.getFieldWrapper("DGHD");
		String lhID = lhWrapper.getField().getFieldID();
		
		GestureChainedEventsEntity depHandEntity = glossEntity.getDependentHandEntity();
		if(depHandEntity != null) {
			String id = depHandEntity.getField().getFieldID();
			if(lhID.equalsIgnoreCase(id)) {
				return true;
			}
		}
		
		GestureEventsEntity depGlossEntity = glossEntity.getDependentGestureEntity();
		if(depGlossEntity != null) {
			GestureChainedEventsEntity depHandEntity1 = depGlossEntity.getDependentHandEntity();
			if(depHandEntity1 != null) {
				String id = depHandEntity1.getField().getFieldID();
				if(lhID.equalsIgnoreCase(id)) {
					return true;
				}
			}
		}

		RightLeftHandField_XYZWrapper lhWrp = (RightLeftHandField_XYZWrapper) lhWrapper;
		return lhWrp.getField().isIntervalEmpty(glossEntity.interval());
		
	}

	private boolean isFingerspelledSelected(char type) {
		return type == HandShapeEntity_XYZTypes.FINGERSPELLED;
	}

	private boolean isOneHandedSelected(char type) {
		return type == HandShapeEntity_XYZTypes.ONE_HANDED;
	}

	/**
	 * Returns the type of the dependent entity that belongs to the DGHS hand shape field; the cast
	 * to HandShapeEntity_XYZ assumes that any entity with that field ID is one. When the wrapper
	 * is missing or no dependent entity matches, the result falls back to ONE_HANDED.
	 */
	private char getSelectedHandShapeType() {
		GestureEventsEntity entity = (GestureEventsEntity) SS3Singleton.getMediaToolBar(null).selectedEntity();
		ArrayList<EventsEntity> dEntities = entity.getDependentEntities();
		DependentEntitiesManager depMngr = new DependentEntitiesManager(dEntities);
		HandShapeEntity_XYZ rHshEnt = null;
		EventsEntity rEnt = null;


		HandShapeField_XYZWrapper rHshWrp = (HandShapeField_XYZWrapper)fwc.getFieldWrapper("DGHS"); 
		if(rHshWrp != null) {

			rEnt = depMngr.getEventsEntityWithFieldID(rHshWrp.getField().getFieldID());

			if(rEnt != null) {
				rHshEnt = (HandShapeEntity_XYZ) rEnt; 
				return rHshEnt.getHandShapeType();
			}
		}
		
		HandShapeEntity_XYZ lHshEnt = null;
		EventsEntity lEnt = null;
		
		HandShapeField_XYZWrapper lHshWrp = (HandShapeField_XYZWrapper) fwc.getFieldWrapper("DGHS");
		if(lHshWrp != null) {

			lEnt = depMngr.getEventsEntityWithFieldID(lHshWrp.getField().getFieldID());

			if(lEnt != null) {
				lHshEnt = (HandShapeEntity_XYZ) lEnt; 
				return lHshEnt.getHandShapeType();
			}
		}

		return HandShapeEntity_XYZTypes.ONE_HANDED;
	}

	public void setRightHandDominant(boolean rightHandDominant) {
		this.rightHandDominant = rightHandDominant;
		
	}

}
