/*
 * Adds a prestroke hold to the chained gesture entity given to setSelectedEntity, then carries the
 * change through the entities tied to it. It first checks the hold against the previous entity in
 * the chain, asks the entity to add the hold, selects the new hold in the media toolbar and seeks
 * the player to its start. For a GestureEventsEntity it then realigns the dependent hand,
 * handshape and orientation when gesture/phonology alignments are locked. When left/right
 * alignments are locked, it adds a hold to the dependent gesture the same way, then refreshes
 * location and sign-type times and repaints. setSelectedEntity must be called before the action
 * fires.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.mouseDelegateListeners;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.locationField.Location_XYZEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.orientationField.OrientationEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.GestureTypeEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolBar;
import edu.bu.signstream.time.Time;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AddInitialHoldActionListener_XYZ implements ActionListener {
	/**
	 * Entity the action works on; it stays null until setSelectedEntity is called, and
	 * actionPerformed dereferences it without a check.
	 */
	private GestureChainedEventsEntity selectedEntity = null;
	
	
	public void setSelectedEntity(GestureChainedEventsEntity selectedEntity) {
		this.selectedEntity = selectedEntity;
	}

	public void actionPerformed(ActionEvent e) {
		SignStreamSegmentPanel segmentPanel = SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel();
		
		GestureChainedEventsEntity prevEntity = selectedEntity.getPreviousEntity(); 
				
		// The overlap check runs only when the entity has no preparation and has a predecessor.
		// The earliest allowed start is the frame after the predecessor's end: if the predecessor
		// ends at frame 100, the limit is frame 101, so a start at 100 is rejected and a start at
		// 101 passes.
		if (selectedEntity.getPreparation() == null && prevEntity != null) {
			Time minHoldMovieTimeInfo = segmentPanel.getMultipleMovieController().getFollowingFrameTimeInfo(prevEntity.getEndTimeInfo());
			Time selectedEntityStartMovieTimeInfo = selectedEntity.getStartTimeInfo();
			
			
			if (selectedEntityStartMovieTimeInfo.lessThan(minHoldMovieTimeInfo)) {
				SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
				return;
			}
		}
		
		
		// A non-null result is a warning text from the entity; it is shown and nothing below runs.
		String warning = selectedEntity.addPrestrokeHoldEvent();
		if (warning != null) {
			SS3Singleton.getErrorMessages().showErrorMessage(warning);
			return;
		}
		
		// Selection moves from the main value/text event to the new hold, and playback jumps to
		// the hold's first frame.
		Event selectedEvent = selectedEntity.getPrestrokeHold();
		selectedEntity.getValueOrTextValueEvent().unselect();
		MediaToolBar mToolBar = SS3Singleton.getMediaToolBar();
		mToolBar.select(selectedEvent, selectedEntity);
		Time currentTime = selectedEvent.getStartTimeInfo();
		SS3Singleton.getMediaPlayer().seek(currentTime);
		
		// Only gesture entities have dependent tiers to realign; any other chained entity only
		// gets the repaint at the end.
		if (selectedEntity instanceof GestureEventsEntity) {
			GestureEventsEntity glsSelectedEntity = (GestureEventsEntity)selectedEntity;
			boolean isLockedGlossAlignments = glsSelectedEntity.isLockedGesturePhonAlignments();
			boolean isLockedLeftRightAlignments = glsSelectedEntity.isLockedLeftRightAlignments();
			
			// Start of the selected gesture's value/text event, read after the hold was added. It
			// becomes the new start for the dependent hand entity here and also for the dependent
			// gesture's hand further down.
			Time timeInfo = glsSelectedEntity.getValueOrTextValueEvent().getStartTimeInfo();
			if (isLockedGlossAlignments) {
				GestureChainedEventsEntity handEntity = glsSelectedEntity.getDependentHandEntity();
				HandShapeEntity_XYZ handShapeEntity = glsSelectedEntity.getDependentHandShapeEntity();
				OrientationEntity_XYZ orientationEntity = glsSelectedEntity.getDependentOrientationEntity();
				if (handEntity != null) {
					GestureChainedEventsEntity prvHndEntity = handEntity.getPreviousEntity();
					// With no earlier hand entity, the hand's start moves freely. Otherwise the
					// move is refused when the earlier hand ends after timeInfo, and the return
					// leaves the hold added above in place.
					if (prvHndEntity == null) {
						handEntity.getValueOrTextValueEvent().setStartTimeInfo(timeInfo);
					}else {
						if (prvHndEntity.getEndTimeInfo().greaterThan(timeInfo)) {
							SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
							return;
						}
						handEntity.getTextValue().setStartTimeInfo(timeInfo);
					}
					
					// Realign the dependent hand shape and orientation events:
					if (handShapeEntity != null) {
						Event valueOrTextEvent = selectedEntity.getValueOrTextValueEvent();
						// A handshape entity whose event count is not one gets its first event
						// pinned to the gesture's start instant and its last to the end instant.
						// For a gesture from 200 to 260 that gives 200–200 and 260–260, while a
						// single event spans 200–260.
						if (handShapeEntity.getEvents().size() != 1) {
							handShapeEntity.getFirstHandShapeEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getStartTimeInfo());
							handShapeEntity.getFirstHandShapeEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getStartTimeInfo());
							handShapeEntity.getLastHandShapeEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getEndTimeInfo());
							handShapeEntity.getLastHandShapeEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getEndTimeInfo());
						} else {
							handShapeEntity.getFirstHandShapeEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getStartTimeInfo());
							handShapeEntity.getFirstHandShapeEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getEndTimeInfo());
						}
					}
					// Orientation events follow the same first/last rule as the handshape events
					// above, again using the selected gesture's value/text event.
					if (orientationEntity != null) {
						Event valueOrTextEvent = selectedEntity.getValueOrTextValueEvent();
						if (orientationEntity.getEvents().size() != 1) {
							orientationEntity.getFirstOrientationEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getStartTimeInfo());
							orientationEntity.getFirstOrientationEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getStartTimeInfo());
							orientationEntity.getLastOrientationEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getEndTimeInfo());
							orientationEntity.getLastOrientationEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getEndTimeInfo());
						} else {
							orientationEntity.getFirstOrientationEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getStartTimeInfo());
							orientationEntity.getFirstOrientationEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getEndTimeInfo());
						}
					}
				}
			}
			
			// With left and right linked, the dependent gesture gets its own hold unless it
			// already has one. It goes through the same no-preparation overlap check used for the
			// selected entity.
			if (isLockedLeftRightAlignments) {
				GestureEventsEntity depGlsEntity = glsSelectedEntity.getDependentGestureEntity();
				if (depGlsEntity != null && depGlsEntity.getPrestrokeHold() == null) {
					GestureEventsEntity prevDepGlsEntity = depGlsEntity.getPreviousEntity(); 
							
					if (depGlsEntity.getPreparation() == null && prevDepGlsEntity != null) {
						Time minHoldMovieTimeInfo = segmentPanel.getMultipleMovieController().getFollowingFrameTimeInfo(prevDepGlsEntity.getEndTimeInfo());
						Time selectedEntityStartMovieTimeInfo = depGlsEntity.getStartTimeInfo();
						
						
						if (selectedEntityStartMovieTimeInfo.lessThan(minHoldMovieTimeInfo)) {
							SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
							return;
						}
					}
					// A warning from the dependent stops everything after it, including the
					// location and sign-type updates and the repaint.
					String depWarning = depGlsEntity.addPrestrokeHoldEvent();
					if (depWarning != null) {
						SS3Singleton.getErrorMessages().showErrorMessage(depWarning);
						return;
					} else {
						// The dependent hand takes timeInfo from the selected gesture, not the
						// dependent gesture's own start. Its handshape and orientation follow the
						// dependent gesture's value/text event.
						if (depGlsEntity.isLockedGesturePhonAlignments()) {
							GestureChainedEventsEntity depHandEntity = depGlsEntity.getDependentHandEntity();
							HandShapeEntity_XYZ depHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
							OrientationEntity_XYZ depOrientationEntity = depGlsEntity.getDependentOrientationEntity();
							if (depHandEntity != null) {
								GestureChainedEventsEntity prvHndEntity = depHandEntity.getPreviousEntity();
								if (prvHndEntity == null) {
									depHandEntity.getTextValue().setStartTimeInfo(timeInfo);
								}else {
									if (prvHndEntity.getEndTimeInfo().greaterThan(timeInfo)) {
										SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
										return;
									}
									depHandEntity.getTextValue().setStartTimeInfo(timeInfo);
								}
								
								// Realign the dependent hand shape and orientation events:
								if (depHandShapeEntity != null) {
									Event valueOrTextEvent = depGlsEntity.getValueOrTextValueEvent();
									if (depHandShapeEntity.getEvents().size() != 1) {
										depHandShapeEntity.getFirstHandShapeEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getStartTimeInfo());
										depHandShapeEntity.getFirstHandShapeEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getStartTimeInfo());
										depHandShapeEntity.getLastHandShapeEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getEndTimeInfo());
										depHandShapeEntity.getLastHandShapeEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getEndTimeInfo());
									} else {
										depHandShapeEntity.getFirstHandShapeEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getStartTimeInfo());
										depHandShapeEntity.getFirstHandShapeEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getEndTimeInfo());
									}
								}
								if (depOrientationEntity != null) {
									Event valueOrTextEvent = depGlsEntity.getValueOrTextValueEvent();
									if (depOrientationEntity.getEvents().size() != 1) {
										depOrientationEntity.getFirstOrientationEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getStartTimeInfo());
										depOrientationEntity.getFirstOrientationEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getStartTimeInfo());
										depOrientationEntity.getLastOrientationEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getEndTimeInfo());
										depOrientationEntity.getLastOrientationEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getEndTimeInfo());
									} else {
										depOrientationEntity.getFirstOrientationEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getStartTimeInfo());
										depOrientationEntity.getFirstOrientationEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getEndTimeInfo());
									}
								}
							}
						}
					}
				}
			}
			
			// Location and sign-type entities recompute their times from the changed gesture; this
			// runs after both gestures have their holds.
			Location_XYZEntity depLocEntity = glsSelectedEntity.getDependentLocationEntity();
			if (depLocEntity != null) {
				depLocEntity.updateTimes();
			}
			
			GestureTypeEntity depSignTypeEnt = glsSelectedEntity.getDependentSignTypeEntity();
			if (depSignTypeEnt != null) {
				depSignTypeEnt.updateTimes();
			}
		
		}
		
		segmentPanel.repaint();
	}

}
