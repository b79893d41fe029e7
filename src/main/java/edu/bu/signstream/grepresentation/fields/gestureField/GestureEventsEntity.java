/*
 * Models one gesture (gloss) entity whose time span is a chain of phase events: preparation,
 * prestroke hold, value, poststroke hold, retraction and relaxed. The two canSet… methods check a
 * proposed start or end time for the event selected in the media toolbar and return null when it
 * is allowed or a message when it is not. The setGesture… time methods then apply a time without
 * checks, moving the shared boundary between neighbouring events. The entity holds references to
 * dependent entities (hand, handshape, orientation, apex, location, sign type) and to a linked
 * gesture entity. When left/right alignments are locked, deletions, time limits and one-frame
 * changes also apply to the linked entity. The previousEntity/nextEntity links limit how far the
 * outer events may stretch.
 */
package edu.bu.signstream.grepresentation.fields.gestureField;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.apexField.ApexChainedApexEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.locationField.Location_XYZEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.orientationField.OrientationEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.GestureTypeEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolbarCommons;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Time;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * The Gesture Events Entity holds a gesture and how its events are segmented in time.
 * Every entity is unique by the ID. In case the gesture is linked to another gesture entity
 * (i.e. Left&Right separation), the linked entity is kept as the dependent gesture entity
 * and its ID as the corresponding gesture entity ID.
 */
public class GestureEventsEntity extends GestureChainedEventsEntity 
		implements Compoundable_XYZ 
{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * When true, edits to this entity are mirrored on dependentGestureEntity, and that entity's
	 * apex and neighbours also limit the times allowed here.
	 */
	private boolean isLockedLeftRightAlignments = false; //synchronized/separated left entity
	/**
	 * Hand-level chained entity; when gesture/phonology alignments are locked, its own time checks
	 * also limit changes to the value event.
	 */
	private GestureChainedEventsEntity dependentHandEntity = null;
	private HandShapeEntity_XYZ dependentHandShapeEntity = null;
	private OrientationEntity_XYZ dependentOrientationEntity = null;
	/**
	 * The linked gesture entity, such as the other hand after a left/right separation; its ID is
	 * kept in correspondingGestureEntityID, not in dependentGestureEntityID.
	 */
	private GestureEventsEntity dependentGestureEntity = null;
	/**
	 * Apex entity that must stay inside the value event: the value start may not pass the apex
	 * start, and the value end may not come before the apex end.
	 */
	private ApexChainedApexEventsEntity dependentApexEntity = null;
	private Location_XYZEntity dependentLocationEntity = null;
	private GestureTypeEntity dependentSignTypeEntity = null;
	
	/**
	 * ID-only references that the dependent-entity setters fill from getID(); they can be set
	 * directly without an object, unlike the reference fields above.
	 */
	private String dependentGestureEntityID; //gls entity ID it separated from
	private String dependentHandEntityID;
	private String dependentHandShapeEntityID;
	private String dependentOrientationEntityID;
	private String dependentApexEntityID;
	private String dependentLocationEntityID;
	private String dependentSignTypeEntityID;
	
	/**
	 * Neighbouring gesture entities in the same field; the first event of this chain may not start
	 * before previousEntity ends, and the last may not end after nextEntity starts.
	 */
	private GestureEventsEntity previousEntity = null;
	private GestureEventsEntity nextEntity = null;
	/**
	 * The same collection that the manager wraps; it is stored here so that
	 * getGestureChainedEventsCollection can return it directly.
	 */
	private GestureChainedEventsCollection chainedEventsCollection = null;
	
	/**
	 * Every phase lookup (preparation, value, previous/next event) in the time checks goes through
	 * this manager's collection.
	 */
	protected GestureChainedEventsCollectionManager manager; 

	/**
	 * Set only through setDependentGestureEntity; it is an empty string until a link is made and
	 * null after a link is cleared.
	 */
	private String correspondingGestureEntityID = "";

	/* These fields deal with when this entity is hidden under another */
	private Compoundable_XYZ startCompound = null; // entity to the left if it is hidden or null if not applicable
	/**
	 * A non-null startCompound or endCompound marks this entity as hidden under a compound;
	 * isStartCompound and isEndCompound only test for null.
	 */
	private Compoundable_XYZ endCompound = null; // entity to the right if it is hidden or null if this is visible

	/**
	 * Created eagerly, but it can be replaced with null through the setter, so
	 * getGestureEntityProperties recreates it on demand.
	 */
	private GestureEntityProperties glossProperties = new GestureEntityProperties();

	public static final String DEFAULT_TEXT = "STROKE";

	
	public String getDependentGestureEntityID() {
		return dependentGestureEntityID;
	}

	public void setDependentGestureEntityID(String dependentGestureEntityID) {
		this.dependentGestureEntityID = dependentGestureEntityID;
	}

	public String getDependentHandEntityID() {
		return dependentHandEntityID;
	}

	public void setDependentHandEntityID(String dependentHandEntityID) {
		this.dependentHandEntityID = dependentHandEntityID;
	}

	public String getDependentHandShapeEntityID() {
		return dependentHandShapeEntityID;
	}

	public void setDependentHandShapeEntityID(String dependentHandShapeEntityID) {
		this.dependentHandShapeEntityID = dependentHandShapeEntityID;
	}

	public String getDependentOrientationEntityID() {
		return dependentOrientationEntityID;
	}

	public void setDependentOrientationEntityID(String dependentOrientationEntityID) {
		this.dependentOrientationEntityID = dependentOrientationEntityID;
	}

	public String getDependentLocationEntityID() {
		return dependentLocationEntityID;
	}

	public void setDependentLocationEntityID(String dependentLocationEntityID) {
		this.dependentLocationEntityID = dependentLocationEntityID;
	}

	public String getDependentSignTypeEntityID() {
		return dependentSignTypeEntityID;
	}

	public void setDependentSignTypeEntityID(String dependentSignTypeEntityID) {
		this.dependentSignTypeEntityID = dependentSignTypeEntityID;
	}
	
	public String getDependentApexEntityID() {
		return dependentApexEntityID;
	}

	public void setDependentApexEntityID(String dependentApexEntityID) {
		this.dependentApexEntityID = dependentApexEntityID;
	}
	
	
	
	/**
	 * Each construction draws a new unique ID, so two entities built over the same collection
	 * still have different IDs.
	 */
	public GestureEventsEntity(
			GestureChainedEventsCollection collection,
			SignStreamSegmentPanel segmentPanel,			
			Field field)
	{
		super(collection, segmentPanel, field);
		
		setID(Util.getLongUniqueNumber());
		// The manager is built over the same collection and panel that are passed to super, so
		// both see the same events.
		manager = new GestureChainedEventsCollectionManager(collection, segmentPanel);
		chainedEventsCollection = collection;
		
	}
	
	
	 
	public boolean isLockedLeftRightAlignments() {
		return isLockedLeftRightAlignments;
	}

	public void setLockedLeftRightAlignments(boolean isLockedLeftRightAlignments) {
		this.isLockedLeftRightAlignments = isLockedLeftRightAlignments;
	}

	/**
	 * Checks the proposed start for the toolbar-selected event in this order: apex bounds, the
	 * start must not pass the end, one-frame handling for the value, hand and linked-entity
	 * limits, then the previous entity or previous event. It returns null to allow the change, ""
	 * if the user cancelled the one-frame dialog, and otherwise an ErrorMessages constant. For the
	 * value event this check can also change dependents through checkOneFrameLogic.
	 */
	@Override
	public String canSetSelectedEventStartMovieTime(Time timeInfo) {
		// The selected event must not be null here, because its times are read right away; it is
		// expected to be one of this entity's phase events.
		Event selectedEvent = SS3Singleton.getMediaToolBar(null).selectedEvent();

		Time originalSelectedStartTimeInfo = selectedEvent.getStartTimeInfo();

		Time originalSelectedEndTimeInfo = selectedEvent.getEndTimeInfo();

		//one frame before the end time
		Time maxStartMovieTimeInfo = originalSelectedEndTimeInfo
				.subtract(new Duration(1L, originalSelectedEndTimeInfo.unit()));

		GestureChainedEvent preparation = manager.getGestureChainedEventsCollection()
				.getPreparationEvent();

		GestureChainedEvent prestrokeHold = manager.getGestureChainedEventsCollection()
				.getPrestrokeHoldEvent();

		GestureChainedEvent value = manager.getGestureChainedEventsCollection()
				.getValueOrTextValueEvent();

		GestureChainedEvent poststrokeHold = manager.getGestureChainedEventsCollection()
				.getPoststrokeHoldEvent();
		
		GestureChainedEvent retraction = manager.getGestureChainedEventsCollection()
				.getRetractionEvent();

		GestureChainedEvent relaxed = manager.getGestureChainedEventsCollection()
				.getRelaxedEvent();
		
		//cross-rule for apexes
		GestureEventsEntity glsEntity = this;
		ApexChainedApexEventsEntity apexEntity = glsEntity.getDependentApexEntity();
		GestureEventsEntity depGlsEntity = glsEntity.getDependentGestureEntity();
		boolean glsLockedLeftRightAlignments = glsEntity.isLockedLeftRightAlignments();
		
		
		// Apex rule for the value event: moving its start past the apex start would leave the apex
		// outside the value. The linked entity's apex counts only when left/right alignments are
		// locked.
		if (selectedEvent.equals(value)) {
			
			//can't shrink value on the start if it contains an apex
			if( apexEntity != null && timeInfo.greaterThan(apexEntity.getStartTimeInfo()))
				return ErrorMessages.GESTURE_APEX_BOUNDS;
			
			if(depGlsEntity != null)
			{
				ApexChainedApexEventsEntity depApexEntity = depGlsEntity.getDependentApexEntity();
				if(glsLockedLeftRightAlignments && depApexEntity != null && timeInfo.greaterThan(depApexEntity.getStartTimeInfo()))
					return ErrorMessages.GESTURE_APEX_BOUNDS;
			}
			
		} else if(
			 selectedEvent.equals(retraction) || 
			 selectedEvent.equals(poststrokeHold)|| 
			 selectedEvent.equals(relaxed)
		) 
		{
				
			// For events after the value, moving their start earlier than the apex end would cut
			// into the value while the apex still runs.
			if( apexEntity != null && timeInfo.lessThan(apexEntity.getEndTimeInfo()))
				return ErrorMessages.GESTURE_APEX_BOUNDS;
			
			if(depGlsEntity != null)
			{
				ApexChainedApexEventsEntity depApexEntity = depGlsEntity.getDependentApexEntity();
				if(glsLockedLeftRightAlignments && depApexEntity != null && timeInfo.lessThan(depApexEntity.getEndTimeInfo()))
					return ErrorMessages.GESTURE_APEX_BOUNDS;
			}
		}

		/*
		 * Value can be one frame long, so its start time may be set up to its end time.
		 */

		//The following 2 lines of code are pretty bad, but cheap. Think about it.
		//If you have a better idea, please refactor
		if (selectedEvent.equals(value)) {
			// Only the value may collapse to a single frame, so its limit is raised back to its
			// own end: with the end at 10, the value may start at 10, while other events may start
			// no later than 9.
			maxStartMovieTimeInfo = maxStartMovieTimeInfo
					.add(new Duration(1L, originalSelectedEndTimeInfo.unit()));
		}

		// A start later than the limit would put the start after the end, or leave a non-value
		// event with no length.
		if (maxStartMovieTimeInfo.lessThan(timeInfo)) {
			//cannot set the start to be after the end time
			return ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME;
		}
		
		//support value to become one-frame logic/warning message/syncing dependent gls hands
		if(selectedEvent.equals(value))
		{
			// One-frame means start equals end. Example: value 10..10 is currently one frame, and
			// setting value 6..10 to start at 10 makes it one frame.
			boolean currentlyOneFrame = originalSelectedStartTimeInfo.equals(originalSelectedEndTimeInfo);
			boolean becomingOneFrame = timeInfo.equals(originalSelectedEndTimeInfo);
			
			// If the value is both one frame now and the new time equals its end, the "currently"
			// branch in checkOneFrameLogic runs, and that branch splits the events.
			if(currentlyOneFrame || becomingOneFrame)
			{
				String retOneFrame = checkOneFrameLogic(timeInfo, currentlyOneFrame, becomingOneFrame);
				if(retOneFrame != null)
					return retOneFrame;
			}
			
			// When the value is becoming one frame, the hand limits below are skipped; the merge
			// in checkOneFrameLogic has already handled the dependents.
			if(!becomingOneFrame)
			{
				//check proviso for the original gls entity first
				boolean glsLockedHand = glsEntity.isLockedGesturePhonAlignments();
				GestureChainedEventsEntity handEntity = getDependentHandEntity();
				GestureChainedEventsEntity depHandEntity = null;
				boolean depGlsLockedHand = false;
				
				
				//we can not go over over hand's start and end in edit mode
				if(handEntity != null && glsLockedHand) 
				{
					// The hand entity's own start check decides; any objection from it is reported
					// as the overlap message, not as the hand's own text.
					String resp = handEntity.canSetSelectedEventStartMovieTime(timeInfo);
					if(resp != null)
						return ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP;
				}
				
				//check proviso for the dependent gls entity here
				if(depGlsEntity != null && glsLockedLeftRightAlignments)
				{
					GestureChainedEventsEntity depGlsPrevEntity = depGlsEntity.getPreviousEntity(); 
					// The linked gesture must also be able to take the new start, so its previous
					// entity has to end at or before timeInfo.
					if( depGlsPrevEntity != null && depGlsPrevEntity.getEndTimeInfo().greaterThan(timeInfo))
					{
						return ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP;
					}
					
					depHandEntity = depGlsEntity.getDependentHandEntity();
					depGlsLockedHand = depGlsEntity.isLockedGesturePhonAlignments();
					
					//we can not go over over hand's start and end in edit mode 
					if(depHandEntity != null && depGlsLockedHand) 
					{
						String resp = depHandEntity.canSetSelectedEventStartMovieTime(timeInfo);
						if(resp != null)
							return ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP;
					}
				}
			}
		}
		
		
		Event prevEvent = manager.getGestureChainedEventsCollection()
				.getPreviousEvent(selectedEvent);

		// The first event of the chain has no neighbour inside this entity, so only the previous
		// entity can block it. Moving the start later needs no check here, because the end limit
		// above already bounds it.
		if (prevEvent == null) {
			//the first event of the entity may extend to the left up to the previous entity
			if(selectedEvent.getStartTimeInfo().greaterThan(timeInfo))
			{
				// Touching is allowed: previous entity ending at 8 with a new start of 8 passes,
				// while 7 is rejected.
				if(previousEntity == null 
						|| previousEntity.getEndTimeInfo().lessThanOrEq(timeInfo))
				{
					return null;
				}
				else
					return ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP;
			}
			else
			{
				return null;
			}
			
		}
		// Only a move to the left can swallow the previous event; moving right just lengthens that
		// event.
		if (selectedEvent.getStartTimeInfo().greaterThan(timeInfo)) {
			// there is another event to the left of the current selection

			Time prevStartTimeInfo = prevEvent.getStartTimeInfo();

			// The previous event must keep at least one unit. Example: previous starts at 4; a new
			// start of 5 gives 4, not less than 4, so it is allowed with one unit left, while 4
			// gives 3 and is rejected.
			Time timeInfoLessOneDuration = timeInfo.subtract(new Duration(
					1L, timeInfo.unit()));
			
			if (timeInfoLessOneDuration.lessThan(prevStartTimeInfo)) {
				// The message names the selected event and the event it would wipe out. Cases not
				// matched here, such as a selected preparation, fall through to null.
				if (selectedEvent.equals(prestrokeHold)) {
					return ErrorMessages.SET_START_PRESTROKE_HOLD_CANT_DELETE_PREPARATION;
				} else if (selectedEvent.equals(value)) {
					if (prestrokeHold != null && prevEvent.equals(prestrokeHold)) {
						return ErrorMessages.SET_START_VALUE__CANT_DELETE_PRESTROKE_HOLD;
					} else {
						return ErrorMessages.SET_START_VALUE_CANT_DELETE_PREPARATION;
					}
				} else if (selectedEvent.equals(poststrokeHold)) {
					return ErrorMessages.SET_START_POSTSTROKE_HOLD_CANT_DELETE_VALUE;
				} else if (selectedEvent.equals(retraction)) {
					if (poststrokeHold != null && prevEvent.equals(poststrokeHold)) {
						return ErrorMessages.SET_START_RETRACTION_CANT_DELETE_POSTSTROKE_HOLD;
					} else {
						return ErrorMessages.SET_START_RETRACTION_CANT_DELETE_VALUE;
					}
				} else if (selectedEvent.equals(relaxed)) {
					if (retraction != null && prevEvent.equals(retraction)) {
						return ErrorMessages.SET_START_RELAXED_CANT_DELETE_RETRACTION;
					} else if (poststrokeHold != null && prevEvent.equals(poststrokeHold)) {
						return ErrorMessages.SET_START_RELAXED_CANT_DELETE_POSTSTROKE_HOLD;
					} else {
						return ErrorMessages.SET_START_RELAXED_CANT_DELETE_VALUE;
					}
				}			
			}
		}
		return null;
	}

	/**
	 * Mirror of the start check for the selected event's end: apex bounds, the end must not come
	 * before the start, one-frame handling for the value, hand and linked-entity limits, the next
	 * entity, then the next event inside the chain. It returns null, "" on a cancelled dialog, or
	 * an ErrorMessages constant.
	 */
	@Override
	public String canSetSelectedEventEndMovieTime(Time timeInfo) {
		// As in the start check, a selected event must exist, because its times are read at once.
		Event selectedEvent = SS3Singleton.getMediaToolBar(null).selectedEvent();

		Time originalSelectedStartTimeInfo = selectedEvent.getStartTimeInfo();

		Time originalSelectedEndTimeInfo = selectedEvent.getEndTimeInfo();

		//one frame after the start time
		Time minEndMovieTimeInfo = originalSelectedStartTimeInfo
				.add(new Duration(1L, originalSelectedStartTimeInfo.unit()));

		GestureChainedEvent preparation = manager.getGestureChainedEventsCollection()
				.getPreparationEvent();

		GestureChainedEvent prestrokeHold = manager.getGestureChainedEventsCollection()
				.getPrestrokeHoldEvent();

		GestureChainedEvent value = manager.getGestureChainedEventsCollection()
				.getValueOrTextValueEvent();

		GestureChainedEvent poststrokeHold = manager.getGestureChainedEventsCollection()
				.getPoststrokeHoldEvent();
		
		GestureChainedEvent retraction = manager.getGestureChainedEventsCollection()
				.getRetractionEvent();

		GestureChainedEvent relaxed = manager.getGestureChainedEventsCollection()
				.getRelaxedEvent();
		
		//cross-rule for apexes
		GestureEventsEntity glsEntity = this;
		ApexChainedApexEventsEntity apexEntity = glsEntity.getDependentApexEntity();
		GestureEventsEntity depGlsEntity = glsEntity.getDependentGestureEntity();
		boolean glsLockedLeftRightAlignments = glsEntity.isLockedLeftRightAlignments();

		// The value end may not pull in before the apex end; the linked entity's apex counts only
		// under locked left/right alignments.
		if (selectedEvent.equals(value)) {
			
			//can't shrink value on the end if it contains an apex
			if( apexEntity != null && timeInfo.lessThan(apexEntity.getEndTimeInfo()))
				return ErrorMessages.GESTURE_APEX_BOUNDS;
			
			if(depGlsEntity != null)
			{
				ApexChainedApexEventsEntity depApexEntity = depGlsEntity.getDependentApexEntity();
				if(glsLockedLeftRightAlignments && depApexEntity != null && timeInfo.lessThan(depApexEntity.getEndTimeInfo()))
					return ErrorMessages.GESTURE_APEX_BOUNDS;
			}
			
		} else if(selectedEvent.equals(preparation) || selectedEvent.equals(prestrokeHold))
		{
			// For events before the value, pushing their end past the apex start would shrink the
			// value so that the apex starts outside it.
			if( apexEntity != null && timeInfo.greaterThan(apexEntity.getStartTimeInfo()))
				return ErrorMessages.GESTURE_APEX_BOUNDS;
			
			if(depGlsEntity != null)
			{
				ApexChainedApexEventsEntity depApexEntity = depGlsEntity.getDependentApexEntity();
				if(glsLockedLeftRightAlignments && depApexEntity != null && timeInfo.greaterThan(depApexEntity.getStartTimeInfo()))
					return ErrorMessages.GESTURE_APEX_BOUNDS;
			}
		}

		/*
		 * Value can be one frame long, so its end time may be set down to its start time.
		 */

		//The following 2 lines of codes are bad and cheap.
		//If you have a better idea, please go ahead and redesign
		if (selectedEvent.equals(value)) {
			// Lowering the limit back to the start lets the value end equal its start: with start
			// 5, end 5 is allowed for the value, and other events need at least 6.
			minEndMovieTimeInfo = minEndMovieTimeInfo
					.subtract(new Duration(1L, originalSelectedStartTimeInfo.unit()));
		}

		if (minEndMovieTimeInfo.greaterThan(timeInfo)) {
			//cannot set the end to be less than the start time
			return ErrorMessages.EVENT_END_TIME_FOLLOW_START_TIME;
		}
		
		//support value to become one-frame logic/warning message/syncing dependent gls hands
		if(selectedEvent.equals(value))
		{
			boolean currentlyOneFrame = originalSelectedStartTimeInfo.equals(originalSelectedEndTimeInfo);
			// Becoming one frame here means the new end equals the current start.
			boolean becomingOneFrame = timeInfo.equals(originalSelectedStartTimeInfo);
			
			if(currentlyOneFrame || becomingOneFrame)
			{
				String retOneFrame = checkOneFrameLogic(timeInfo, currentlyOneFrame, becomingOneFrame);
				if(retOneFrame != null)
					return retOneFrame;
			}
			
			if(!becomingOneFrame)
			{
				//check proviso for the original gls entity first
				boolean glsLockedHand = glsEntity.isLockedGesturePhonAlignments();
				GestureChainedEventsEntity handEntity = getDependentHandEntity();
				GestureChainedEventsEntity depHandEntity = null;
				boolean depGlsLockedHand = false;
				
				//we can not go over over hand's start and end in edit mode 
				if(handEntity != null && glsLockedHand) 
				{
					String resp = handEntity.canSetSelectedEventEndMovieTime(timeInfo);
					if(resp != null)
						return ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP;
				}
				
				//check proviso for the dependent gls entity here
				if(depGlsEntity != null && glsLockedLeftRightAlignments)
				{
					// The linked gesture's next entity limits the new end only when such a next
					// entity exists; the linked hand check is nested inside that same condition.
					GestureChainedEventsEntity depGlsNextEntity = depGlsEntity.getNextEntity(); 
					if(depGlsNextEntity != null)  
					{
						if(depGlsNextEntity.getStartTimeInfo().lessThan(timeInfo))
						{
							return ErrorMessages.CHAINS_CANNOT_OVERLAP;
						}
							
						depHandEntity = depGlsEntity.getDependentHandEntity();
						depGlsLockedHand = depGlsEntity.isLockedGesturePhonAlignments();
						
						//we can not go over over hand's start and end in edit mode
						if(depHandEntity != null && depGlsLockedHand) 
						{
							String resp = depHandEntity.canSetSelectedEventEndMovieTime(timeInfo);
							if(resp != null)
								return ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP;
						}
					}	
				}	
			}
		}


		// Applies to every selected event, not only the last one: no end may pass the start of the
		// next gesture entity. Ending exactly at its start is allowed.
		if(nextEntity != null && nextEntity.getStartTimeInfo().lessThan(timeInfo))
			return ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP;
		
		
		Event nextEvent = manager.getGestureChainedEventsCollection()
				.getNextEvent(selectedEvent);

		if (nextEvent != null) {
			// The next event must keep at least one frame, so the new end may go no later than the
			// frame before that event's end. Example: if the next event ends at 20 and the
			// preceding frame is 19, an end of 19 passes and 20 is rejected.
			Time maxNextEventStartTimeInfo = segmentPanel.getMultipleMovieController()
					.getPrecedingFrameTimeInfo(nextEvent.getEndTimeInfo());

			if (maxNextEventStartTimeInfo.greaterThanOrEq(timeInfo)) {
				//allows end time setting if there is at least one full frame to the next event
			} else {
				// Error messages depend on the selected event and the one it would remove.
				// Combinations not listed, such as a poststroke hold followed by something else,
				// fall through to null.
				if (selectedEvent.equals(preparation)) {
					if (prestrokeHold != null && nextEvent.equals(prestrokeHold)) {
						return ErrorMessages.SET_END_PREPARATION_CANT_DELETE_PRESTROKE_HOLD;
					} else {
						return ErrorMessages.SET_END_PREPARATION_CANT_DELETE_VALUE;
					}
				} else if (selectedEvent.equals(prestrokeHold)) {
					return ErrorMessages.SET_END_PRESTROKE_HOLD_CANT_DELETE_VALUE;
				} else if (selectedEvent.equals(value)) {
					if (poststrokeHold != null && nextEvent.equals(poststrokeHold)) {
						return ErrorMessages.SET_END_VALUE_CANT_DELETE_POSTSTROKE_HOLD;
					} else if (retraction != null && nextEvent.equals(retraction)) {
						return ErrorMessages.SET_END_VALUE_CANT_DELETE_RETRACTION;
					} else {
						return ErrorMessages.SET_END_VALUE_CANT_DELETE_RELAXED;
					}
				} else if (selectedEvent.equals(poststrokeHold)) {
					if (retraction != null && nextEvent.equals(retraction)) {
						return ErrorMessages.SET_END_POSTSTROKE_HOLD_CANT_DELETE_RETRACTION;
					} else if (relaxed != null && nextEvent.equals(relaxed)) {
						return ErrorMessages.SET_END_POSTSTROKE_HOLD_CANT_DELETE_RELAXED;
					}
				} else if (selectedEvent.equals(retraction)) {
					if (relaxed != null && nextEvent.equals(relaxed)) {
						/* You cannot set the end of a retraction over the following relaxed event */
						return ErrorMessages.SET_END_RETRACTION_CANT_DELETE_RELAXED;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Applies a start that canSetSelectedEventStartMovieTime should already have checked. It moves
	 * the previous event's end to the same time so the chain stays contiguous.
	 */
	public void setGestureEventsEntityStartTimeInfo(Time timeInfo) {
		//It doesn't check the bounds.

		Event selectedEvent = SS3Singleton.getMediaToolBar(null).selectedEvent();
		// The previous event is looked up before the null test, so the lookup runs even when
		// nothing is selected.
		Event prevEvent = manager.getGestureChainedEventsCollection()
				.getPreviousEvent(selectedEvent);

		/*
		 * Without a selected event, update super's value
		 */
		if (selectedEvent == null) {
			// With no selected event, the whole entity's start is moved and its inner events are
			// left as they are.
			super.setStartTimeInfo(timeInfo);
			return;
		}
		
		selectedEvent.setStartTimeInfo(timeInfo);
		if (prevEvent != null) {
			prevEvent.setEndTimeInfo(timeInfo);
		}
	}

	/**
	 * Applies an end that has already been checked, and moves the next event's start to the same
	 * time so no gap or overlap appears between them.
	 */
	public void setGestureEventsEntityEndTimeInfo(Time timeInfo) {
		//It doesn't check the bounds.
		Event selectedEvent = SS3Singleton.getMediaToolBar(null).selectedEvent();
		Event nextEvent = manager.getGestureChainedEventsCollection()
				.getNextEvent(selectedEvent);

		/*
		 * Without a selected event, update super's value
		 */
		if (selectedEvent == null) {
			// With no selected event, only the entity's own end is updated.
			super.setEndTimeInfo(timeInfo);
			return;
		}

		selectedEvent.setEndTimeInfo(timeInfo);
		if (nextEvent != null) {
			nextEvent.setStartTimeInfo(timeInfo);
		}
	}
	
	/**
	 * Test or/and clone/merge HandShapeEvents/OrientationEvents into one if neeeded
	 * 
	 * @param timeInfo
	 * @param currentlyOneFrame
	 * @param becomingOneFrame
	 * @return null to proceed, an empty string when cancelled, otherwise an error message
	 */
	private String checkOneFrameLogic(
					Time timeInfo,
					boolean currentlyOneFrame,
					boolean becomingOneFrame
					)
	{
		// Reads the handshape, orientation, lock flags and properties of this entity and, if
		// linked, of the linked entity. Changes to the linked entity happen only when left/right
		// is locked and a linked entity exists, so depProperties is never null where it is used.
		GestureEventsEntity glsEntity = this;
		
		HandShapeEntity_XYZ handShapeEntity = glsEntity.getDependentHandShapeEntity();
		OrientationEntity_XYZ orientationEntity = glsEntity.getDependentOrientationEntity();
		boolean isLockedLeftRight = glsEntity.isLockedLeftRightAlignments() && glsEntity.getDependentGestureEntity() != null;
		boolean isGlsLockedHand = glsEntity.isLockedGesturePhonAlignments();
		GestureEntityProperties properties = glsEntity.getGestureEntityProperties();
		
		GestureEventsEntity depGlsEntity = glsEntity.getDependentGestureEntity();
		HandShapeEntity_XYZ depHandShapeEntity = null;
		OrientationEntity_XYZ depOrientationEntity = null;
		boolean isDepGlsLockedHand = false;
		GestureEntityProperties depProperties = null;
		 
		if(depGlsEntity != null)
		{
			depHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
			depOrientationEntity = depGlsEntity.getDependentOrientationEntity();
			isDepGlsLockedHand = depGlsEntity.isLockedGesturePhonAlignments();
			depProperties = depGlsEntity.getGestureEntityProperties();
		}
		
		// Splitting: clears the one-frame flag and asks the handshape and orientation entities to
		// clone their events at timeInfo. Dependents are touched only when gesture/phonology
		// alignments are locked.
		if(currentlyOneFrame) //separate all hands
		{  
			properties.setOneFrameGesture(false);
			
			if(isGlsLockedHand)
			{
				if(handShapeEntity!= null)
				{
					handShapeEntity.cloneEvents(timeInfo);
				}
				
				if(orientationEntity != null)
				{
					orientationEntity.cloneEvents(timeInfo);
				}	
			}
			
			if(isLockedLeftRight)
			{	
				depProperties.setOneFrameGesture(false);
				
				if(isDepGlsLockedHand)
				{ 
					if(depHandShapeEntity != null)
					{
						depHandShapeEntity.cloneEvents(timeInfo);
					}
					
					if(depOrientationEntity != null)
					{
						depOrientationEntity.cloneEvents(timeInfo);
					}
				}	
			}
			
		}
		else if(becomingOneFrame)//merge all hands
		{
			//merge hand related transcriptions if possible
			{  
				//get reports and attempt to merge all hands 
				boolean isPossibleToMerge =  true;
				
				if(isGlsLockedHand)
				{
					if(handShapeEntity!= null)
					{
						isPossibleToMerge = handShapeEntity.isPossibleToMergeEvents();
					}
					
					if(isPossibleToMerge && orientationEntity != null)
					{
						isPossibleToMerge = orientationEntity.isPossibleToMergeEvents();
					}
				}
				
				if(isPossibleToMerge && isLockedLeftRight && isDepGlsLockedHand)
				{	
					if(depHandShapeEntity != null)
					{
						isPossibleToMerge = depHandShapeEntity.isPossibleToMergeEvents();
					}
					
					if(isPossibleToMerge && depOrientationEntity != null)
					{
						isPossibleToMerge = depOrientationEntity.isPossibleToMergeEvents();	
					}
				}	
				
				//temp warning panel
				int optionPaneResult = -1;
				
				if(isPossibleToMerge)
				{
					String warningDialogText =
							"Warning: this action will create a one-frame Gesture\n\n"
							+ "and merge the start and end handshapes into one handshape.\n\n"
							+  "If this is okay, please press Proceed";
					
					final String warningTitleText = "WARNING";
					final int optionType = JOptionPane.YES_NO_OPTION;
					final int messageType = JOptionPane.ERROR_MESSAGE;
					final String[] options = new String[] {"Proceed", "Cancel"};
					try {
						// The entity itself is the dialog's parent component; options[1]
						// ("Cancel") is the default button.
						optionPaneResult = 
								JOptionPane.showOptionDialog(
							this, warningDialogText, 
							warningTitleText, optionType, messageType, 
							null, options, options[1]);	
					} 
					catch(HeadlessException he) {
						System.out.println(he.getMessage());
					}

					// Index 0 is "Proceed" in the options array, so only an explicit Proceed
					// merges the dependents and marks both entities as one-frame with the same
					// start and end handshapes.
					if(optionPaneResult == 0) //"Proceed"
					{
						if(isGlsLockedHand)
						{
							if(handShapeEntity!= null)
							{
								handShapeEntity.mergeEvents(timeInfo);
							}
							
							if(orientationEntity != null)
							{
								orientationEntity.mergeEvents(timeInfo);
							}
							
						}
						
						properties.setOneFrameGesture(true);		
						properties.setStartEndHandshape(GestureEntityProperties.SAME_START_END_HANDSHAPE);
						properties.setStartEndHandshapeLeftHand(GestureEntityProperties.SAME_START_END_HANDSHAPE);
						properties.setStartEndHandshapeRightHand(GestureEntityProperties.SAME_START_END_HANDSHAPE);
						
						if(isLockedLeftRight)
						{	
							depProperties.setOneFrameGesture(true);
							depProperties.setStartEndHandshape(GestureEntityProperties.SAME_START_END_HANDSHAPE);
							depProperties.setStartEndHandshapeLeftHand(GestureEntityProperties.SAME_START_END_HANDSHAPE);
							depProperties.setStartEndHandshapeRightHand(GestureEntityProperties.SAME_START_END_HANDSHAPE);
							
							if(isDepGlsLockedHand)
							{
								if(depHandShapeEntity != null)
								{
									depHandShapeEntity.mergeEvents(timeInfo);
								}
								
								if(depOrientationEntity != null)
								{
									depOrientationEntity.mergeEvents(timeInfo);
								}
							}
							
						}	
						
						return null; //ok, proceed
					}
					
					// An empty string tells the caller to stop without showing an error, unlike
					// the message returned when merging is impossible.
					return ""; //just cancelling here
				}
				
				return ErrorMessages.SET_ONE_FRAME_GESTURE_DIFF_HANDSHAPES; 
			}
		}

		return null;
	}


	
	//------------
	
	public GestureEntityProperties getGestureEntityProperties() 
	{ 
		if(glossProperties == null)
			glossProperties = new GestureEntityProperties();
		
		return glossProperties;
	}

	/**
	 * The copy wraps a cloned event collection and gets a new ID from the constructor. Its
	 * dependents, neighbours, compounds and properties are not copied, and fieldID is not read.
	 */
	@Override
	public GestureEventsEntity clone(
			String fieldID) 
	{
		GestureChainedEventsCollection cll = 
				manager.getGestureChainedEventsCollection().cloneGestureChainedEventsCollection();

		GestureEventsEntity ret = new GestureEventsEntity( 
				cll, segmentPanel, getField());
		
		ret.determineParentEntity();
		
		return ret;
	}


	/**
	 * After the base deletion, the same phase is removed from the linked entity when left/right is
	 * locked and the linked entity still has one. The linked start is then aligned to this start,
	 * and the location and sign-type summaries recompute their times.
	 */
	@Override
	public void deletePreparation() 
	{
		super.deletePreparation();
		
		//Separated gls
		GestureEventsEntity depGlsEntity = getDependentGestureEntity(); 
		if(isLockedLeftRightAlignments() && depGlsEntity != null && depGlsEntity.getPreparation() != null)
		{
			depGlsEntity.deletePreparation();
			depGlsEntity.setStartTimeInfo(getStartTimeInfo());
		}
		
		Location_XYZEntity locationEntity = getDependentLocationEntity();
		
		//update the summaries if the are here
		if(locationEntity != null)
			locationEntity.updateTimes();
		
		GestureTypeEntity signTypeEntity = getDependentSignTypeEntity();
		if(signTypeEntity != null)
			signTypeEntity.updateTimes();
	}

	/**
	 * Same cascade as for the preparation, but at the end: the linked entity loses its retraction
	 * and takes this entity's end time.
	 */
	@Override
	public void deleteRetraction() 
	{
		super.deleteRetraction();
		
		//Separated gls
		GestureEventsEntity depGlsEntity = getDependentGestureEntity(); 
		if(isLockedLeftRightAlignments() && depGlsEntity != null && depGlsEntity.getRetraction() != null)
		{
			depGlsEntity.deleteRetraction();
			depGlsEntity.setEndTimeInfo(getEndTimeInfo());
		}
		
		Location_XYZEntity locationEntity = getDependentLocationEntity();
		
		//update the summaries if the are here
		if(locationEntity != null)
			locationEntity.updateTimes();
		
		GestureTypeEntity signTypeEntity = getDependentSignTypeEntity();
		if(signTypeEntity != null)
			signTypeEntity.updateTimes();
	}

	/**
	 * Deletes the relaxed phase here and, under the left/right lock, in the linked entity, whose
	 * end is then aligned to this end.
	 */
	@Override
	public void deleteRelaxed() 
	{
		super.deleteRelaxed();
		
		//Separated gls
		GestureEventsEntity depGlsEntity = getDependentGestureEntity(); 
		if(isLockedLeftRightAlignments() && depGlsEntity != null && depGlsEntity.getRelaxed() != null)
		{
			depGlsEntity.deleteRelaxed();
			depGlsEntity.setEndTimeInfo(getEndTimeInfo());
		}
		
		Location_XYZEntity locationEntity = getDependentLocationEntity();
		
		//update the summaries if the are here
		if(locationEntity != null)
			locationEntity.updateTimes();
		
		GestureTypeEntity signTypeEntity = getDependentSignTypeEntity();
		if(signTypeEntity != null)
			signTypeEntity.updateTimes();
	}

	/**
	 * Without a prestroke hold the value starts the hand movement, so under the gesture/phonology
	 * lock the hand, handshape and orientation starts snap to the value's start.
	 */
	@Override
	public void deletePrestrokeHold() 
	{
		super.deletePrestrokeHold(); 
		
		GestureEventsEntity depGlsEntity = getDependentGestureEntity();
		GestureChainedEventsEntity handEntity = getDependentHandEntity();
		HandShapeEntity_XYZ handShapeEntity = getDependentHandShapeEntity();
		OrientationEntity_XYZ orientationEntity = getDependentOrientationEntity();
		// This reads the value after super.deletePrestrokeHold, so it uses the value's start once
		// the hold has been removed.
		Time time = getValueOrTextValueEvent().getStartTimeInfo();
		
		if(isLockedGesturePhonAlignments() && handEntity != null)
		{
			handEntity.setStartTimeInfo(time);
			if(handShapeEntity != null)
				MediaToolbarCommons.setHandshape_XYZStartTime(handShapeEntity, time);
			
			if(orientationEntity != null)
				MediaToolbarCommons.setOrientation_XYZStartTime(orientationEntity, time);
		}
		
		//Separated gls
		if(isLockedLeftRightAlignments() && depGlsEntity != null && depGlsEntity.getPrestrokeHold() != null)
		{
			depGlsEntity.deletePrestrokeHold();
		}
		
		Location_XYZEntity LocationEntity = getDependentLocationEntity();
		
		//update the summaries if the are here
		if(LocationEntity != null)
			LocationEntity.updateTimes();
		
		GestureTypeEntity signTypeEntity = getDependentSignTypeEntity();
		if(signTypeEntity != null)
			signTypeEntity.updateTimes();
		
		
	}


	/**
	 * The hand, handshape and orientation ends snap to the value's end once the poststroke hold is
	 * gone, but only under the gesture/phonology lock.
	 */
	@Override
	public void deletePoststrokeHold() 
	{
		super.deletePoststrokeHold();  
		
		GestureEventsEntity depGlsEntity = getDependentGestureEntity();
		GestureChainedEventsEntity handEntity = getDependentHandEntity();
		HandShapeEntity_XYZ handShapeEntity = getDependentHandShapeEntity();
		OrientationEntity_XYZ orientationEntity = getDependentOrientationEntity();
		Time time = getValueOrTextValueEvent().getEndTimeInfo();
		
		if(isLockedGesturePhonAlignments() && handEntity != null)
		{
			handEntity.setEndTimeInfo(time);
			if(handShapeEntity != null)
				MediaToolbarCommons.setHandshape_XYZEndTime(handShapeEntity, time);
			
			if(orientationEntity != null)
				MediaToolbarCommons.setOrientation_XYZEndTime(orientationEntity, time);
		}
		
		//Separated gls
		if(isLockedLeftRightAlignments() && depGlsEntity != null && depGlsEntity.getPoststrokeHold() != null)
		{
			depGlsEntity.deletePoststrokeHold();
		}
		
		Location_XYZEntity locationEntity = getDependentLocationEntity();
		
		//update the summaries if the are here
		if(locationEntity != null)
			locationEntity.updateTimes();
		
		GestureTypeEntity signTypeEntity =getDependentSignTypeEntity();
		if(signTypeEntity != null)
			signTypeEntity.updateTimes();
	}


	/**
	 * @return the dependent entities, never null
	 */
	public ArrayList<EventsEntity> getDependentEntities()
	{
		// Collects this entity's dependents, the linked gesture with its hand and handshape, and
		// the apex with its own dependent apex, in that order. Null members are skipped, and the
		// list is empty if none is set.
		ArrayList<EventsEntity> dEntities = new ArrayList<EventsEntity>();
		
		if(dependentHandEntity!= null)
			dEntities.add(dependentHandEntity);
		
		if(dependentHandShapeEntity != null)
			dEntities.add(dependentHandShapeEntity);
		
		if(dependentOrientationEntity != null)
			dEntities.add(dependentOrientationEntity);
		
		if(dependentGestureEntity != null)
		{
			dEntities.add(dependentGestureEntity);
			EventsEntity depHandEntity =  dependentGestureEntity.getDependentHandEntity();
			if(depHandEntity != null)
				dEntities.add(depHandEntity);
			
			EventsEntity depHandShapeEntity = dependentGestureEntity.getDependentHandShapeEntity();
			if(depHandShapeEntity != null)
				dEntities.add(depHandShapeEntity);
		}
		
		if(dependentApexEntity != null)
		{
			dEntities.add(dependentApexEntity);
			ApexChainedApexEventsEntity depApexEntity = dependentApexEntity.getDependentApexEntity();
			if(depApexEntity != null)
				dEntities.add(depApexEntity);
		}
		
		if(dependentLocationEntity != null)
		{
			dEntities.add(dependentLocationEntity);
		}
		
		if(dependentSignTypeEntity != null)
		{
			dEntities.add(dependentSignTypeEntity);
		}
		
		return dEntities;
	}
	
	public void setGestureEntityProperties(GestureEntityProperties glossProperties) {
		this.glossProperties = glossProperties;
	}
	
	
	@Override
	public GestureChainedEventsCollection getGestureChainedEventsCollection() {
		return chainedEventsCollection;
	}

	public GestureChainedEventsEntity getDependentHandEntity() {
		return dependentHandEntity;
	}

	public void setCorrespondingGestureEntityID(String correspondingGestureEntityID) {
		this.correspondingGestureEntityID = correspondingGestureEntityID;
	}
	
	public String getCorrespondingGestureEntityID() {
		return correspondingGestureEntityID;
	}
	
	/**
	 * A null argument clears the reference but leaves dependentHandEntityID as it was.
	 */
	public void setDependentHandEntity(GestureChainedEventsEntity dependentHandEntity) {
		if(dependentHandEntity != null)
			setDependentHandEntityID(dependentHandEntity.getID());
		
		this.dependentHandEntity = dependentHandEntity;
	}

	public HandShapeEntity_XYZ getDependentHandShapeEntity() {
		return dependentHandShapeEntity;
	}


	public void setDependentHandShapeEntity(
			HandShapeEntity_XYZ dependentHandShapeEntity) {
		this.dependentHandShapeEntity = dependentHandShapeEntity;
		
		if(dependentHandShapeEntity != null)
			setDependentHandShapeEntityID(dependentHandShapeEntity.getID());
	}

	public OrientationEntity_XYZ getDependentOrientationEntity() {
		return dependentOrientationEntity;
	}

	public void setDependentOrientationEntity(
			OrientationEntity_XYZ dependentOrientationEntity) {
		this.dependentOrientationEntity = dependentOrientationEntity;
		
		if(dependentOrientationEntity != null)
			setDependentOrientationEntityID(dependentOrientationEntity.getID());
	}


	public GestureEventsEntity getDependentGestureEntity() {
		return dependentGestureEntity;
	}


	/**
	 * Also records the linked entity's ID as the corresponding gesture ID; passing null sets that
	 * ID to null.
	 */
	public void setDependentGestureEntity(
			GestureEventsEntity dependentGestureEntity) {
		this.dependentGestureEntity = dependentGestureEntity;
		
		if(dependentGestureEntity != null)
		{
			setCorrespondingGestureEntityID(dependentGestureEntity.getID());
		}
		else
		{
			setCorrespondingGestureEntityID(null);
		}
	}

	public ApexChainedApexEventsEntity getDependentApexEntity() {
		return dependentApexEntity;
	}


	/**
	 * Keeps dependentApexEntityID in step with the reference, and sets it to null when the apex is
	 * cleared.
	 */
	public void setDependentApexEntity(
			ApexChainedApexEventsEntity dependentApexEntity) {
		this.dependentApexEntity = dependentApexEntity;
		
		if(dependentApexEntity != null)
		{
			setDependentApexEntityID(dependentApexEntity.getID());
		}
		else
		{
			setDependentApexEntityID(null);
		}
	}


	public GestureTypeEntity getDependentSignTypeEntity() {
		return dependentSignTypeEntity;
	}


	public void setDependentSignTypeEntity(GestureTypeEntity dependentSignTypeEntity) {
		this.dependentSignTypeEntity = dependentSignTypeEntity;
		
		if(dependentSignTypeEntity != null)
		{
			setDependentSignTypeEntityID(dependentSignTypeEntity.getID());
		}
		else
		{
			setDependentSignTypeEntityID(null);
		}
	}


	public Location_XYZEntity getDependentLocationEntity() {
		return dependentLocationEntity;
	}

	public void setDependentLocationEntity(Location_XYZEntity dependentLocationEntity) {
		this.dependentLocationEntity = dependentLocationEntity;
		
		if(dependentLocationEntity!= null)
			setDependentLocationEntityID(dependentLocationEntity.getID());
	}

	@Override
	public GestureEventsEntity getPreviousEntity() { 
		return previousEntity;
	}


	public void setPreviousEntity(GestureEventsEntity previousEntity) {
		this.previousEntity = previousEntity;
	}


	@Override
	public GestureEventsEntity getNextEntity() {
		return nextEntity;
	}


	public void setNextEntity(GestureEventsEntity nextEntity) {
		this.nextEntity = nextEntity;
	}

	/**
	 * Returns the text value's text, or an empty string when the entity has no text value.
	 */
	@Override
	public String getText() 
	{
		if(getTextValue() == null)
			return "";
		
		return getTextValue().getText();		
	}
	
	
	/**
	 * The start flag is ignored; a gesture shows the same text at both ends.
	 */
	@Override
	public String getText(boolean start) 
	{
		return getText();
	}

	@Override
	public boolean isEndCompound() 
	{
		return endCompound != null;
	}


	@Override
	public boolean isStartCompound() 
	{
		return startCompound != null;
	}

	@Override
	public Compoundable_XYZ getEndCompound() 
	{
		return endCompound;
	}


	@Override
	public Compoundable_XYZ getStartCompound() 
	{
		return startCompound;
	}

	@Override
	public void setEndCompound(Compoundable_XYZ endCompound) 
	{
		this.endCompound = endCompound;
	}


	@Override
	public void setStartCompound(Compoundable_XYZ startCompound) 
	{
		this.startCompound = startCompound;
	}


	/**
	 * Sets the font on the graphics context, then hands drawing to the panel's painter together
	 * with both neighbours, so that drawing can take adjacent entities into account.
	 */
	@Override
	public void paint(Graphics2D g2d, double y, Font font) 
	{
		g2d.setFont(font);
		FontMetrics fontMetrics = this.getFontMetrics(font);

		segmentPanel.getPainter().drawGestureEntity(
				this, g2d, y, fontMetrics, 
				getField().getFieldID(),
				previousEntity,
				nextEntity);
	}





}
