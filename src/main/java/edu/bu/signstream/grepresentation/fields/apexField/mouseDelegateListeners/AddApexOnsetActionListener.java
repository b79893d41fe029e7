package edu.bu.signstream.grepresentation.fields.apexField.mouseDelegateListeners;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.apexField.ApexChainedApexEventsEntity;
import edu.bu.signstream.grepresentation.fields.apexField.ApexFieldWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.time.Time;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action "Add Apex Onset": adds a one-frame onset just before the apex. Refused with
 * APEX_EXTENDS_PAST_GESTURE when the onset would start before the gesture's value, and with the
 * entity's message (CHAINS_CANNOT_OVERLAP) when it would overlap the previous apex.
 */
public class AddApexOnsetActionListener implements ActionListener {
	private final ApexChainedApexEventsEntity entity;

	public AddApexOnsetActionListener(ApexChainedApexEventsEntity entity) {
		this.entity = entity;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// An apex has at most one onset, so asking again does nothing.
		if (entity == null || entity.getOnset() != null) {
			return;
		}
		GestureEventsEntity gesture = entity.getGestureEntity();
		Event first = entity.getFirstEvent();
		// Without a gesture or any event the range check is skipped, and only the entity's overlap
		// check applies.
		if (gesture != null && first != null) {
			// The onset is one frame long: from the preceding video frame to the first event's
			// start.
			Time onsetStart = entity.getSignStreamSegmentPanel().getMultipleMovieController()
					.getPrecedingFrameTimeInfo(first.getStartTimeInfo());
			if (!ApexFieldWrapper.insideValue(gesture, onsetStart, first.getStartTimeInfo())) {
				SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.APEX_EXTENDS_PAST_GESTURE);
				return;
			}
		}
		// Null means the onset was added. A message means nothing changed, so nothing is marked
		// updated.
		String resp = entity.addOnsetEvent();
		if (resp != null) {
			SS3Singleton.getErrorMessages().showErrorMessage(resp);
			return;
		}
		SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
		SS3Singleton.getSignStreamApplication().repaint();
	}
}
