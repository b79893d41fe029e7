/*
 * Adds a preparation (onset) to the chained entity given to setSelectedEntity, refusing it when
 * the entity starts at or before the previous entity's end. After the entity adds it, the
 * preparation is selected in the media toolbar and the player seeks to its start. For a gesture
 * with locked left/right alignments, the dependent gesture also gets a preparation when it lacks
 * one. Location and sign-type times are then refreshed and the panel repainted.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.mouseDelegateListeners;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.locationField.Location_XYZEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.GestureTypeEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolBar;
import edu.bu.signstream.time.Time;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AddOnsetActionListener_XYZ implements ActionListener {
	/**
	 * Entity the action works on; it must be set before actionPerformed runs, since it is used
	 * without a null check.
	 */
	private GestureChainedEventsEntity selectedEntity = null;

	public void setSelectedEntity(GestureChainedEventsEntity selectedEntity) {
		this.selectedEntity = selectedEntity;
	}

	public void actionPerformed(ActionEvent e) {
		SignStreamSegmentPanel segmentPanel = SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel();
		
		GestureChainedEventsEntity prevEntity = selectedEntity.getPreviousEntity(); 
		
		// This check runs whenever there is a predecessor. The earliest allowed start is the frame
		// after the predecessor's end: a predecessor ending at frame 100 gives 101, so a start at
		// 100 is rejected.
		if (prevEntity != null) {
			Time minOnsetMovieTimeInfo = segmentPanel.getMultipleMovieController().getFollowingFrameTimeInfo(prevEntity.getEndTimeInfo());
			if (selectedEntity.getStartTimeInfo().lessThan(minOnsetMovieTimeInfo)) {
				SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
				return;
			}
		}
		
		// A non-null result is the entity's warning text; it is shown and no selection, seek or
		// dependent update happens.
		String seWarning = selectedEntity.addPreparationEvent();
		if (seWarning != null) {
			SS3Singleton.getErrorMessages().showErrorMessage(seWarning);
			return;
		}
		
		Event selectedEvent = selectedEntity.getPreparation();
		selectedEntity.getValueOrTextValueEvent().unselect();
		MediaToolBar mToolBar = SS3Singleton.getMediaToolBar();
		mToolBar.select(selectedEvent, selectedEntity);
		// Seeking to the preparation's start shows its first frame.
		Time currentTime = selectedEvent.getStartTimeInfo();
		SS3Singleton.getMediaPlayer().seek(currentTime);

		if (selectedEntity instanceof GestureEventsEntity) {
			GestureEventsEntity glsSelectedEntity = (GestureEventsEntity)selectedEntity;
			if (glsSelectedEntity.isLockedLeftRightAlignments()) {
				GestureEventsEntity ndGlsEntity = glsSelectedEntity.getDependentGestureEntity();
				if (ndGlsEntity != null && ndGlsEntity.getPreparation() == null) {
					// A warning from the dependent gesture is only shown; the selected entity
					// keeps its preparation and the time updates still run.
					String ndGlswarning = ndGlsEntity.addPreparationEvent();
					if (ndGlswarning != null) {
						SS3Singleton.getErrorMessages().showErrorMessage(ndGlswarning);
					}
				}
			}
			// Dependent location and sign-type entities recompute their times after the
			// preparation changes the gesture's span.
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
