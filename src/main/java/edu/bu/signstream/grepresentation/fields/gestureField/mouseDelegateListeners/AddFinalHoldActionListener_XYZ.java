/*
 * Handles the action that adds a final (poststroke) hold to a selected gesture chain entity, then
 * keeps dependent tiers aligned with the new end time. setSelectedEntity must be called before the
 * action fires, because actionPerformed reads the stored entity without a null check. The flow
 * first checks that the entity would not run into the next chained entity, then asks it to add the
 * hold. It selects the new hold in the media toolbar and seeks the player to the hold's end. For a
 * GestureEventsEntity with locked alignments, it then stretches the dependent hand, handshape and
 * orientation entities, and adds a hold to the linked dependent gesture. Any failed check shows an
 * error message and returns at that point.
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

public
class AddFinalHoldActionListener_XYZ
implements ActionListener
{
	/**
	 * Entity the next action applies to; it is null until setSelectedEntity is called.
	 */
	private GestureChainedEventsEntity selectedEntity;

	public
	AddFinalHoldActionListener_XYZ()
	{
		this.selectedEntity = null;
	}

	public
	void
	setSelectedEntity(GestureChainedEventsEntity _selectedEntity)
	{
		this.selectedEntity = _selectedEntity;
	}

	@Override
	public
	void
	actionPerformed(ActionEvent e)
	{
		SignStreamSegmentPanel segmentPanel = SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel();

		// The overlap check runs only when the entity has no retraction and a next entity exists.
		// The latest allowed end is the frame before the next entity's start, so with the next
		// entity at frame 120 an end at frame 120 or later is rejected while 119 passes.
		if(this.selectedEntity.getRetraction()==null) {
			GestureChainedEventsEntity nextEntity=this.selectedEntity.getNextEntity();
			if(nextEntity!=null) {
				Time nextEntiyStartTimeInfo=nextEntity.getStartTimeInfo();
				Time maxOffsetTimeInfo=segmentPanel.getMultipleMovieController().getPrecedingFrameTimeInfo(nextEntiyStartTimeInfo);
				if(selectedEntity.getEndTimeInfo().greaterThan(maxOffsetTimeInfo)) {
					SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
					return;
				}
			}
		}

        // A non-null return is shown as an error and ends the action before any selection, seeking
        // or alignment change.
        String warning = this.selectedEntity.addPoststrokeHoldEvent();
        if (warning!=null){
            SS3Singleton.getErrorMessages().showErrorMessage(warning);
            return;
        }

        // Fetches the hold just added so that the toolbar selection and the player position follow
        // it.
        Event selectedEvent = this.selectedEntity.getPoststrokeHold();
		selectedEntity.getValueOrTextValueEvent().unselect(); // Denotes that THIS entity is NOT selected.

        MediaToolBar mToolBar = SS3Singleton.getMediaToolBar();
		mToolBar.select(selectedEvent,selectedEntity);

        Time currentTime = selectedEvent.getEndTimeInfo();
        SS3Singleton.getMediaPlayer().seek(currentTime);

        if(this.selectedEntity instanceof GestureEventsEntity) {
			GestureEventsEntity glsSelectedEntity=(GestureEventsEntity)this.selectedEntity;
			boolean isLockedGlossAlignments=glsSelectedEntity.isLockedGesturePhonAlignments();
			boolean isLockedLeftRightAlignments=glsSelectedEntity.isLockedLeftRightAlignments();
			// timeInfo is the end of the gesture's value/text event after the hold was added; it
			// is the target end time for every dependent hand entity below, including that of the
			// dependent gesture.
			Time timeInfo = glsSelectedEntity.getValueOrTextValueEvent().getEndTimeInfo();
			if(isLockedGlossAlignments) {
				GestureChainedEventsEntity handEntity = glsSelectedEntity.getDependentHandEntity();
				HandShapeEntity_XYZ handShapeEntity=glsSelectedEntity.getDependentHandShapeEntity();
				OrientationEntity_XYZ orientationEntity=glsSelectedEntity.getDependentOrientationEntity();

				if(handEntity != null) {

					GestureChainedEventsEntity nextHndEntity = handEntity.getNextEntity();
					// Without a next hand entity the end is set directly; with one, the new end
					// must not fall before that entity's start, so a next start of 500 with
					// timeInfo 520 is refused and nothing further is aligned.
					if (nextHndEntity == null) {
						handEntity.getValueOrTextValueEvent().setEndTimeInfo(timeInfo);
					} else {
						if (nextHndEntity.getStartTimeInfo().lessThan(timeInfo)) {
							SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
							return;
						}
						handEntity.getTextValue().setEndTimeInfo(timeInfo);
					}

					if(handShapeEntity!=null) {
						Event valueOrTextEvent=selectedEntity.getValueOrTextValueEvent();
						// With more than one handshape event, the first is collapsed onto the
						// gesture's start and the last onto its end, marking the two endpoints; a
						// single event instead spans the whole gesture from start to end.
						if (handShapeEntity.getEvents().size()!=1) {
							handShapeEntity.getFirstHandShapeEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getStartTimeInfo());
							handShapeEntity.getFirstHandShapeEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getStartTimeInfo());
							handShapeEntity.getLastHandShapeEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getEndTimeInfo());
							handShapeEntity.getLastHandShapeEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getEndTimeInfo());
						}
						else {
							handShapeEntity.getFirstHandShapeEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getStartTimeInfo());
							handShapeEntity.getFirstHandShapeEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getEndTimeInfo());
						}
					}

					// Orientation events get the same first/last or single-event layout as the
					// handshape events above, taken from the same value/text event.
					if(orientationEntity!=null) {
						Event valueOrTextEvent=selectedEntity.getValueOrTextValueEvent();
						if (orientationEntity.getEvents().size()!=1) {
							orientationEntity.getFirstOrientationEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getStartTimeInfo());
							orientationEntity.getFirstOrientationEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getStartTimeInfo());
							orientationEntity.getLastOrientationEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getEndTimeInfo());
							orientationEntity.getLastOrientationEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getEndTimeInfo());
						}
						else {
							orientationEntity.getFirstOrientationEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getStartTimeInfo());
							orientationEntity.getFirstOrientationEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getEndTimeInfo());
						}
					}
				}
			}

			// With left/right alignments locked, the dependent gesture also receives a final hold,
			// but only if it has none yet; it must pass the same frame-before-next-start check,
			// measured on its own end and its own next entity.
			if(isLockedLeftRightAlignments) {
        		GestureEventsEntity depGlsEntity=glsSelectedEntity.getDependentGestureEntity();
        		if(depGlsEntity!=null && depGlsEntity.getPoststrokeHold()==null) {
					GestureEventsEntity nextDepGlsEntity=depGlsEntity.getNextEntity();
					if(depGlsEntity.getRetraction()==null && nextDepGlsEntity!=null) {
						Time minHoldMovieTimeInfo=segmentPanel.getMultipleMovieController().getPrecedingFrameTimeInfo(nextDepGlsEntity.getStartTimeInfo());
						Time selectedEntityStartMovieTimeInfo=depGlsEntity.getEndTimeInfo();
						if(selectedEntityStartMovieTimeInfo.greaterThan(minHoldMovieTimeInfo)) {
							SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
							return;
						}
					}
                    
                    // A warning here ends the action after the selected entity's hold has already
                    // been added, selected and sought to.
                    String depWarning  = depGlsEntity.addPoststrokeHoldEvent();
                    if (depWarning!=null){
						SS3Singleton.getErrorMessages().showErrorMessage(depWarning);
						return;
					}
                    
                    // The dependent gesture's hand entity is realigned to timeInfo from the
                    // selected gesture, while its handshape and orientation take their bounds from
                    // the dependent gesture's own value/text event.
                    if (depGlsEntity.isLockedGesturePhonAlignments()) {
                    	
                    	GestureChainedEventsEntity depHandEntity = depGlsEntity.getDependentHandEntity();
        				HandShapeEntity_XYZ depHandShapeEntity=depGlsEntity.getDependentHandShapeEntity();
        				OrientationEntity_XYZ depOrientationEntity=depGlsEntity.getDependentOrientationEntity();
        				
        				if (depHandEntity != null) {
        					
        					GestureChainedEventsEntity nextHndEntity = depHandEntity.getNextEntity();
        					if (nextHndEntity == null) {
        						depHandEntity.getTextValue().setEndTimeInfo(timeInfo);
        					} else {
        						if (nextHndEntity.getStartTimeInfo().lessThan(timeInfo)) {
        							SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
        							return;
        						}
        						depHandEntity.getTextValue().setEndTimeInfo(timeInfo);
        					}
							
							if(depHandShapeEntity!=null) {
								
								Event valueOrTextEvent=depGlsEntity.getValueOrTextValueEvent();
								if (depHandShapeEntity.getEvents().size()!=1) {
									depHandShapeEntity.getFirstHandShapeEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getStartTimeInfo());
									depHandShapeEntity.getFirstHandShapeEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getStartTimeInfo());
									depHandShapeEntity.getLastHandShapeEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getEndTimeInfo());
									depHandShapeEntity.getLastHandShapeEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getEndTimeInfo());
								}
								else {
									depHandShapeEntity.getFirstHandShapeEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getStartTimeInfo());
									depHandShapeEntity.getFirstHandShapeEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getEndTimeInfo());
								}
							}

							if(depOrientationEntity!=null) {
								Event valueOrTextEvent=depGlsEntity.getValueOrTextValueEvent();
								if (depOrientationEntity.getEvents().size()!=1) {
									depOrientationEntity.getFirstOrientationEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getStartTimeInfo());
									depOrientationEntity.getFirstOrientationEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getStartTimeInfo());
									depOrientationEntity.getLastOrientationEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getEndTimeInfo());
									depOrientationEntity.getLastOrientationEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getEndTimeInfo());
								}
								else {
									depOrientationEntity.getFirstOrientationEvent_XYZ().setStartTimeInfo(valueOrTextEvent.getStartTimeInfo());
									depOrientationEntity.getFirstOrientationEvent_XYZ().setEndTimeInfo(valueOrTextEvent.getEndTimeInfo());
								}
							}
							
        				}
                    	
                    }
					
                }
			}
			
			// Location and sign type entities recompute their times after the changes above; this
			// happens for any GestureEventsEntity that gets this far, whether or not an alignment
			// is locked.
			Location_XYZEntity depLocEntity=glsSelectedEntity.getDependentLocationEntity();
			if(depLocEntity!=null) {
				depLocEntity.updateTimes();
			}
			
			GestureTypeEntity depSignTypeEnt=glsSelectedEntity.getDependentSignTypeEntity();
			if(depSignTypeEnt!=null) {
				depSignTypeEnt.updateTimes();
			}
	    }

		// Repainting the segment panel shows the new hold and moved boundaries; it runs for every
		// entity type that passes the checks.
		segmentPanel.repaint();
	}
}
