package edu.bu.signstream.grepresentation.fields.gestureField.mouseDelegateListeners;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.orientationField.OrientationEntity_XYZ;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolbarCommons;
import edu.bu.signstream.time.Time;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toggles the locking of time alignments between the selected gesture entity
 * and its dependent hand, handshape and orientation entities.
 * 
 * When locked, the start/end values of the dependent entities
 * are set to those of the selected entity. Locking is refused if the neighbours
 * of the dependent hand entity overlap the time span of the selected entity.
 * When unlocked, the entities no longer share their time values.
 */

public class LockUnlockGesturePhonAlignmentsListener_XYZ implements ActionListener {

	public LockUnlockGesturePhonAlignmentsListener_XYZ() {
		super();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		// The selected entity must be a GestureEventsEntity, or the cast fails.
		GestureEventsEntity selectedEntity = (GestureEventsEntity)SS3Singleton.getMediaToolBar(null).selectedEntity();
		
		// Toggles the lock: the new state is the inverse of the selected entity's current state.
		boolean lock = !selectedEntity.isLockedGesturePhonAlignments();
		
		GestureChainedEventsEntity depHandEntity =	selectedEntity.getDependentHandEntity();
		HandShapeEntity_XYZ depHandShapeEntity = selectedEntity.getDependentHandShapeEntity();
		OrientationEntity_XYZ depOrientationEntity = selectedEntity.getDependentOrientationEntity();
		
		if(lock){
			
			Time startTimeInfo = selectedEntity.getValueOrTextValueEvent().getStartTimeInfo();
			Time endTimeInfo = selectedEntity.getValueOrTextValueEvent().getEndTimeInfo();
			
			
			// when we lock the entities the following conditions apply
			// conditions for handshapes and orientations are not checked
			if(depHandEntity != null){
				// for handentity - we should have available gaps for the replicas of the selected locked entity
				// case 1: enforce - p.endTime <= startTimeInfo
				// case 2: enforce - n.startTime >= endTimeInfo
				
				GestureChainedEventsEntity prevEntity =	depHandEntity.getPreviousEntity();
				GestureChainedEventsEntity nextEntity =	depHandEntity.getNextEntity();
				
				// Checked before anything changes, so a refusal leaves all times and locks as they
				// were. Touching ends are allowed. For example, with the selected span 4 to 8, a
				// previous entity ending at 4 passes but one ending at 5 is refused.
				if((prevEntity != null && !prevEntity.getEndTimeInfo().lessThanOrEq(startTimeInfo))
						|| (nextEntity != null && !nextEntity.getStartTimeInfo().greaterThanOrEq(endTimeInfo))){
					SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CANT_LOCK_GESTURES);
					return;
				}
				
				//locking gesture
				depHandEntity.getValueOrTextValueEvent().setStartTimeInfo(startTimeInfo);
				depHandEntity.getValueOrTextValueEvent().setEndTimeInfo(endTimeInfo);
				
				// Handshape and orientation are aligned only when a dependent hand entity exists.
				// Without one, only the selected entity gets locked.
				if(depHandShapeEntity != null){
					MediaToolbarCommons.setHandshape_XYZStartTime(depHandShapeEntity, startTimeInfo);
					MediaToolbarCommons.setHandshape_XYZEndTime(depHandShapeEntity, endTimeInfo);
					depHandShapeEntity.setLockedGesturePhonAlignments(lock);
				}
				
				if(depOrientationEntity != null){
					MediaToolbarCommons.setOrientation_XYZStartTime(depOrientationEntity, startTimeInfo);
					MediaToolbarCommons.setOrientation_XYZEndTime(depOrientationEntity, endTimeInfo);
					depOrientationEntity.setLockedGesturePhonAlignments(lock);
				}
				depHandEntity.setLockedGesturePhonAlignments(lock);
				
				SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().repaint();
			}
			
			// the locking of the selectedEntity happens here
			selectedEntity.setLockedGesturePhonAlignments(lock);
			
		}else{
			
			// Just unlock selectedEntity and also its dependent entities (hand, handshape and orientation)
			selectedEntity.setLockedGesturePhonAlignments(lock);
			if(depHandEntity != null){
				depHandEntity.setLockedGesturePhonAlignments(lock);
			}
			if(depHandShapeEntity != null){
				depHandShapeEntity.setLockedGesturePhonAlignments(lock);
			}
			if(depOrientationEntity != null){
				depOrientationEntity.setLockedGesturePhonAlignments(lock);
			}
			
			SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().repaint();
			
		}
		

	}

}
