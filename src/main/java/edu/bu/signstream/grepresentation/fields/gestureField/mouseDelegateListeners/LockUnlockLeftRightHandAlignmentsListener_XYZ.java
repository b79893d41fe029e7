package edu.bu.signstream.grepresentation.fields.gestureField.mouseDelegateListeners;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEvent;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.locationField.Location_XYZEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.orientationField.OrientationEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.GestureTypeEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolbarCommons;
import edu.bu.signstream.time.Time;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toggles the locking of time alignments between the selected gesture and its partner gesture on
 * the other hand's track ("Lock/Unlock Dom-Ndom Gesture Alignments").
 *
 * Locking gives the partner the selected gesture's chain: the same stroke times, and the same
 * preparation, holds, retraction and relaxed (created on the partner where missing, removed where
 * the selected gesture has none). A partner locked to its own hand alignments carries its hand,
 * handshape and orientation along. Locking is refused (CANT_LOCK_GESTURES) when the partner's
 * neighbouring gestures, or its hand's neighbours, would then overlap it. Unlocking only clears
 * the lock on both gestures.
 */
public class LockUnlockLeftRightHandAlignmentsListener_XYZ implements ActionListener {

	public LockUnlockLeftRightHandAlignmentsListener_XYZ() {
		super();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The menu offers this item only for a gesture with a partner; the gesture clicked is the
		// one selected in the media toolbar.
		EventsEntity selected = SS3Singleton.getMediaToolBar(null).selectedEntity();
		// The selection can be any kind of entity; anything that is not a gesture is ignored.
		if (!(selected instanceof GestureEventsEntity)) {
			return;
		}
		GestureEventsEntity selectedEntity = (GestureEventsEntity) selected;
		GestureEventsEntity depEntity = selectedEntity.getDependentGestureEntity();
		// The new state is the opposite of the selected gesture's lock; the partner's own flag is
		// not consulted, only overwritten.
		boolean lock = !selectedEntity.isLockedLeftRightAlignments();

		// Only locking moves times; unlocking, or a gesture without a partner, goes straight to
		// the flags.
		if (lock && depEntity != null) {
			String error = canAlign(selectedEntity, depEntity);
			if (error != null) {
				SS3Singleton.getErrorMessages().showErrorMessage(error);
				// A refusal leaves everything as it was: no times are moved and no flag is
				// changed.
				return;
			}
			// The chain must be copied first, because alignDependents reads the partner's stroke
			// after it has been overwritten.
			copyChain(selectedEntity, depEntity);
			alignDependents(depEntity);
		}

		// Both flags are set to the same value, so the pair agrees even if it disagreed before.
		selectedEntity.setLockedLeftRightAlignments(lock);
		if (depEntity != null) {
			depEntity.setLockedLeftRightAlignments(lock);
		}

		// Marks the loaded collection as changed and repaints so the moved times show.
		SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
		SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().repaint();
	}

	/**
	 * Null when the partner can take the chain of the selected gesture; otherwise the error. The
	 * partner's neighbours must end before (or at) the chain's start and start after (or at) its
	 * end; a partner locked to its hand also needs room for the stroke on the hand track.
	 */
	private static String canAlign(GestureEventsEntity source, GestureEventsEntity target) {
		Time start = source.getStartTimeInfo();
		Time end = source.getEndTimeInfo();
		// The partner's own neighbours are checked against the selected gesture's span.
		if (!fits(target.getPreviousEntity(), target.getNextEntity(), start, end)) {
			return ErrorMessages.CANT_LOCK_GESTURES;
		}
		GestureChainedEventsEntity handEntity = target.getDependentHandEntity();
		// The hand track is checked only when the partner carries its hand along, as
		// alignDependents does.
		if (target.isLockedGesturePhonAlignments() && handEntity != null) {
			// The hand gets only the stroke, so only the stroke's span has to fit among the hand's
			// neighbours.
			Event value = source.getValueOrTextValueEvent();
			if (!fits(handEntity.getPreviousEntity(), handEntity.getNextEntity(),
					value.getStartTimeInfo(), value.getEndTimeInfo())) {
				return ErrorMessages.CANT_LOCK_GESTURES;
			}
		}
		return null;
	}

	private static boolean fits(GestureChainedEventsEntity prev, GestureChainedEventsEntity next, Time start, Time end) {
		// A missing neighbour, or one without a time, never blocks; touching is allowed, e.g. a
		// neighbour ending at 500 fits a chain starting at 500.
		if (prev != null && prev.getEndTimeInfo() != null && !prev.getEndTimeInfo().lessThanOrEq(start)) {
			return false;
		}
		if (next != null && next.getStartTimeInfo() != null && !next.getStartTimeInfo().greaterThanOrEq(end)) {
			return false;
		}
		return true;
	}

	/**
	 * Gives the target the source's stroke times and phases (copies of their times).
	 */
	private static void copyChain(GestureEventsEntity source, GestureEventsEntity target) {
		Event value = source.getValueOrTextValueEvent();
		Event targetValue = target.getValueOrTextValueEvent();
		targetValue.setStartTimeInfo(value.getStartTimeInfo());
		targetValue.setEndTimeInfo(value.getEndTimeInfo());

		// For each phase, a phase missing on the source removes it from the target (set to null);
		// one missing on the target is created.
		target.setPreparationEvent(copyPhase(source.getPreparation(), target.getPreparation(), target));
		target.setPrestrokeHoldEvent(copyPhase(source.getPrestrokeHold(), target.getPrestrokeHold(), target));
		target.setPoststrokeHoldEvent(copyPhase(source.getPoststrokeHold(), target.getPoststrokeHold(), target));
		target.setRetractionEvent(copyPhase(source.getRetraction(), target.getRetraction(), target));
		target.setRelaxedEvent(copyPhase(source.getRelaxed(), target.getRelaxed(), target));
	}

	/**
	 * The target's phase with the source phase's times (a new event if the target lacks it); null
	 * when the source has no such phase.
	 */
	private static GestureChainedEvent copyPhase(GestureChainedEvent sourcePhase, GestureChainedEvent targetPhase,
			GestureEventsEntity target) {
		if (sourcePhase == null) {
			return null;
		}
		// The target's existing phase object is reused, so only its times change.
		GestureChainedEvent phase = (targetPhase != null) ? targetPhase
				: new GestureChainedEvent(target.getSignStreamSegmentPanel());
		phase.setStartTimeInfo(sourcePhase.getStartTimeInfo());
		phase.setEndTimeInfo(sourcePhase.getEndTimeInfo());
		return phase;
	}

	/**
	 * After the target's times changed: its hand, handshape and orientation follow the stroke when
	 * it is locked to them; its location and gesture type summaries follow always.
	 */
	private static void alignDependents(GestureEventsEntity target) {
		Event value = target.getValueOrTextValueEvent();
		Time start = value.getStartTimeInfo();
		Time end = value.getEndTimeInfo();

		GestureChainedEventsEntity handEntity = target.getDependentHandEntity();
		// Hand, handshape and orientation move only when the partner is locked to its own hand
		// alignments.
		if (target.isLockedGesturePhonAlignments() && handEntity != null) {
			Event handValue = handEntity.getValueOrTextValueEvent();
			// A hand entity without a value event is left alone.
			if (handValue != null) {
				handValue.setStartTimeInfo(start);
				handValue.setEndTimeInfo(end);
			}
			HandShapeEntity_XYZ handShapeEntity = target.getDependentHandShapeEntity();
			// Entities without events are skipped, leaving no start or end to move.
			if (handShapeEntity != null && handShapeEntity.getFirstEvent() != null) {
				MediaToolbarCommons.setHandshape_XYZStartTime(handShapeEntity, start);
				MediaToolbarCommons.setHandshape_XYZEndTime(handShapeEntity, end);
			}
			OrientationEntity_XYZ orientationEntity = target.getDependentOrientationEntity();
			if (orientationEntity != null && orientationEntity.getFirstEvent() != null) {
				MediaToolbarCommons.setOrientation_XYZStartTime(orientationEntity, start);
				MediaToolbarCommons.setOrientation_XYZEndTime(orientationEntity, end);
			}
		}

		// Location and gesture type recompute their times from the gesture whether or not the
		// partner is locked.
		Location_XYZEntity locationEntity = target.getDependentLocationEntity();
		if (locationEntity != null) {
			locationEntity.updateTimes();
		}
		GestureTypeEntity signTypeEntity = target.getDependentSignTypeEntity();
		if (signTypeEntity != null) {
			signTypeEntity.updateTimes();
		}
	}
}
