/*
 * Adds a retraction (offset) to the chained entity given to setSelectedEntity, refusing it when
 * the entity's end reaches into the next entity in the chain. After the entity adds it, the
 * retraction is selected in the media toolbar and the player seeks to its end. For a gesture with
 * locked left/right alignments, the dependent gesture also gets a retraction when it lacks one.
 * Location and sign-type times are then refreshed and the panel repainted.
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

public class AddOffsetActionListener_XYZ implements ActionListener {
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
		
		GestureChainedEventsEntity nextEntity = selectedEntity.getNextEntity();
		// The latest allowed end is the frame before the next entity starts: if the next entity
		// starts at frame 300 the limit is 299, so an end at 300 is rejected.
		if (nextEntity != null) {
			Time nextEntiyStartTimeInfo = nextEntity.getStartTimeInfo();
			Time maxOffsetTimeInfo = segmentPanel.getMultipleMovieController().getPrecedingFrameTimeInfo(nextEntiyStartTimeInfo);
			if (selectedEntity.getEndTimeInfo().greaterThan(maxOffsetTimeInfo)) {
				SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
				return;
			}
		}
		
		// Any non-null warning from addRetractionEvent is reported with the overlap message rather
		// than the returned text.
		String seWarning = selectedEntity.addRetractionEvent();
		if (seWarning != null) {
			SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
			return;
		}
		
		Event offset = selectedEntity.getRetraction();
		selectedEntity.getValueOrTextValueEvent().unselect();
		MediaToolBar mToolBar = SS3Singleton.getMediaToolBar();
		mToolBar.select(offset, selectedEntity);
		// Seeking to the retraction's end shows its last frame.
		Time currentTime = offset.getEndTimeInfo();
		SS3Singleton.getMediaPlayer().seek(currentTime);
		
		if (selectedEntity instanceof GestureEventsEntity) {
			GestureEventsEntity glsSelectedEntity = (GestureEventsEntity)selectedEntity;
			if (glsSelectedEntity.isLockedLeftRightAlignments()) {
				GestureEventsEntity ndGlsEntity = glsSelectedEntity.getDependentGestureEntity();
				if (ndGlsEntity != null && ndGlsEntity.getRetraction() == null) {
					// A warning from the dependent gesture is only shown; the selected entity
					// keeps its retraction and the time updates still run.
					String ndGlsWarning = ndGlsEntity.addRetractionEvent();
					if (ndGlsWarning != null) {
						SS3Singleton.getErrorMessages().showErrorMessage(ndGlsWarning);
					}
				}
			}
			// Dependent location and sign-type entities recompute their times after the retraction
			// changes the gesture's span.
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
