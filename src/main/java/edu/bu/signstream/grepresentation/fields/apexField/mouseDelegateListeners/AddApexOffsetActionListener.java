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
 * Menu action "Add Apex Offset": adds a one-frame offset just after the apex. Refused with
 * APEX_EXTENDS_PAST_GESTURE when the offset would end after the gesture's value, and with the
 * entity's message (CHAINS_CANNOT_OVERLAP) when it would overlap the next apex.
 */
public class AddApexOffsetActionListener implements ActionListener {
	private final ApexChainedApexEventsEntity entity;

	public AddApexOffsetActionListener(ApexChainedApexEventsEntity entity) {
		this.entity = entity;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// An apex has at most one offset, so asking again does nothing.
		if (entity == null || entity.getOffset() != null) {
			return;
		}
		GestureEventsEntity gesture = entity.getGestureEntity();
		Event last = entity.getLastEvent();
		// Without a gesture or any event the range check is skipped, and only the entity's overlap
		// check applies.
		if (gesture != null && last != null) {
			// The offset is one frame long: from the last event's end to the following video
			// frame.
			Time offsetEnd = entity.getSignStreamSegmentPanel().getMultipleMovieController()
					.getFollowingFrameTimeInfo(last.getEndTimeInfo());
			if (!ApexFieldWrapper.insideValue(gesture, last.getEndTimeInfo(), offsetEnd)) {
				SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.APEX_EXTENDS_PAST_GESTURE);
				return;
			}
		}
		// Null means the offset was added. A message means nothing changed, so nothing is marked
		// updated.
		String resp = entity.addOffsetEvent();
		if (resp != null) {
			SS3Singleton.getErrorMessages().showErrorMessage(resp);
			return;
		}
		SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
		SS3Singleton.getSignStreamApplication().repaint();
	}
}
