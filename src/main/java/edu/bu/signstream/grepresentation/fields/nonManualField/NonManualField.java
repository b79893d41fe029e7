/*
 * Builds and owns the chained event entities of one non-manual annotation track, and passes the
 * Field operations (lookup, selection, highlighting, timing, painting, deletion) on to a
 * ChainedEventsEntityCollection. Each constructor hands its track data to one of two
 * createTrackEntity overloads. Each overload groups a value event with the onset, offset and hold
 * events found around it into a ChainedEventsCollection, wraps that in a ChainedEventsEntity bound
 * to this field, and then replaces the collection field with all the new entities. Entities added
 * later go into the same collection. The time getters return 0 when the collection is null.
 */
package edu.bu.signstream.grepresentation.fields.nonManualField;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.Track;
import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEvent;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;

public class NonManualField extends Field {

	private static final long serialVersionUID = 1L;  
	
	//	entities
	protected ChainedEventsEntityCollection collection = new ChainedEventsEntityCollection(
			new ArrayList<ChainedEventsEntity>(), segmentPanel);


	public NonManualField(SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(segmentPanel, parentField);
		// The track built here is only used to create an empty entity set; it is not stored in
		// this.track, unlike the Track constructor below.
		Track track = new Track();
		this.createTrackEntity(track);
	}

	public NonManualField(Track track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(segmentPanel, parentField);
		this.track = track;
		this.createTrackEntity(track);
	}

	public NonManualField(SS3Track ss3track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(segmentPanel, parentField);
		this.ss3Track = ss3track;
		this.createTrackEntity(ss3track);
	}

	@Override
	public void addEventsEntity(EventsEntity entity) {
		// The cast means any EventsEntity other than a ChainedEventsEntity fails with
		// ClassCastException before the field is set on it.
		ChainedEventsEntity cEntity = (ChainedEventsEntity) entity;
		cEntity.setField(this);
		this.collection.addEntity(cEntity);
	}

	@Override
	public EventsEntity getEntity(String entityID) {
		return this.collection.getEntity(entityID);
	}

	@Override
	public ArrayList getEntities() {
		return this.collection.getEntities();
	}

	@Override
	public EventsEntity getEntityWithRefID(String refEntityId) {
		return this.collection.getEntityWithRefID(refEntityId);
	}

	@Override
	public void highlight(boolean highlight, String refID) {
		// Un-highlighting clears every entity in the field. Highlighting turns on only the entity
		// whose reference id matches refID and leaves the others as they are; an unknown id does
		// nothing.
		if (!highlight) {
			ArrayList<ChainedEventsEntity> entities = this.collection.getEntities();

			for (ChainedEventsEntity entity : entities) {
				entity.highlight(false);
			}
		} else {
			EventsEntity entity = this.collection.getEntityWithRefID(refID);

			if (entity != null) {
				entity.highlight(true);
			}
		}
	}

	@Override
	public int getFieldSize() {
		return this.collection.size();
	}

	@Override
	public void deleteEntity(EventsEntity entity) {
		this.collection.deleteEntity((ChainedEventsEntity) entity);		
	}

	public Track getTrack() {
		return this.track;
	}

	@Override
	public EventsEntity getEntityAt(double x) {
		return this.collection.getChainedEventsEntityAt(x);
	}

	@Override
	public Event getEventAt(double x) {
		return this.collection.getEventAt(x);
	}

	@Override
	public EventsEntity getSelectedEntity() {
		return this.collection.getSelectedEntity();
	}

	@Override
	public double getStartTime() {
		// Guard so the time queries yield 0 rather than failing when no collection exists.
		if (collection == null) {
			return 0;
		}
		return collection.getStartTime();
	}

	@Override
	public double getEndTime() {
		if (collection == null) {
			return 0;
		}
		return collection.getEndTime();
	}

	@Override
	public double getStartTimeCoordinate() {
		if (collection == null) {
			return 0;
		}
		return collection.getStartTimeCoordinate();
	}

	@Override
	public double getEndTimeCoordinate() {
		if (collection == null) {
			return 0;
		}
		return collection.getEndTimeCoordinate();
	}

	@Override
	public void unselect() {
		this.collection.unselect();
	}

	public void reset(){
		this.collection.reset();
	}

	public void setNewChainedEvent(NewChainedEvent event){
		this.collection.setNewChainedEvent(event);
	}

	public boolean canDrawNewEvent(double x){
		// A new event may start only inside this field's bounds and on a spot not already covered
		// by an event.
		if (this.contains(x)) {
			ChainedEvent event = this.collection.getEventAt(x);
			return event == null;
		}
		return false;
	}

	public void selectEntity(int x){
		if(this.contains(x)){
			this.collection.selectEntity(x);
		}
	}

	@Override
	public Event getSelectedEvent(){
		return this.collection.getSelectedEvent();
	}


	public NewChainedEvent getNewChainedEvent(){
		return this.collection.getNewChainedEvent();
	}

	@Override
	public String getFieldID() {
		// The legacy track's id takes precedence over the SS3 track's id; the result is null when
		// neither is set.
		if (track != null) { 
			return track.getFieldId();
		} else if (ss3Track != null) {
			return ss3Track.getId();
		}
		return null;
	}

	/**
	 * Makes two passes over each SS3 entity's items. The first pass builds the value event, and
	 * the second attaches onset, offset and hold events, which need the value event's times, so
	 * the order matters.
	 */
	protected void createTrackEntity(SS3Track track) {
		ArrayList chainedEvents = new ArrayList();	
		ArrayList<SS3Entity> entities = track.getEntities();
		for(SS3Entity entity : entities) {
			
			ChainedEventsCollection collection = new ChainedEventsCollection();
			ArrayList<SS3Item> items = entity.getItemsAsList();

			/**
			 * Get value events
			 */
			for (SS3Item vItem : items) {
				
				// filter special event types (onset, offset, hold)
				String vID = vItem.getId();
				// The ids handled in the second pass as onset, offset or hold are skipped here, so
				// they never become the value event.
				if (vID.equalsIgnoreCase("400001") || vID.equalsIgnoreCase("400002") || vID.equalsIgnoreCase("400000") ) {
					continue;
				}						
					
				String fieldID = track.getId();
				
				// hand gloss fields carry text values
				if ( fieldID.equalsIgnoreCase(Util.DOM_HAND_FIELD_ID) || fieldID.equalsIgnoreCase(Util.NDOM_HAND_FIELD_ID)) { 
					// Dominant and non-dominant hand tracks store their value as a text (gloss)
					// event. Every other track uses a plain value event.
					collection.setTextValueEvent(new GlossChainedEvent(vItem, this.segmentPanel));					
				} else {
					collection.setValueEvent(new ChainedEvent(vItem, this.segmentPanel));
				}

			}

			/**
			 * Get Onset, offset, initial hold
			 * and final hold events
			 */
			for (SS3Item item : items) {
				// filter special event types if any
				String id = item.getId();
				if (id.equalsIgnoreCase("400001")) {
					collection.setOnsetEvent(new ChainedEvent(item, this.segmentPanel));
				} else if (id.equalsIgnoreCase("400002")) {
					collection.setOffsetEvent(new ChainedEvent(item, this.segmentPanel));
				} else {
					// holds						
					if (collection.getValueEvent() == null ) {
					}
					// Hand tracks set only the text value event, so the code falls back to it to
					// obtain the times that holds are matched against.
					ChainedEvent valueEvent = collection.getValueEvent();
					if ( valueEvent == null ) {
						valueEvent = collection.getTextValueEvent();
					}
					
					Time startTimeInfo = valueEvent.getStartTimeInfo();
					Time endTimeInfo = valueEvent.getEndTimeInfo();
					
					// Holds are matched by shared boundaries. For a value spanning 10–20, an item
					// starting at 20 becomes the final hold, and an item ending at 10 becomes the
					// initial hold. A point value (start equal to end) gets neither.
					if (!startTimeInfo.equals(endTimeInfo)) { // This is not a point event											
						if (item.getStartTimeInfo().equals(endTimeInfo)) { // final hold
							collection.setFinalHoldEvent(new ChainedEvent(item, this.segmentPanel));
						} else if (item.getEndTimeInfo().equals(startTimeInfo)) { // initial hold
							collection.setInitialHoldEvent(new ChainedEvent(item, this.segmentPanel));
						}
					}
				}
			}


			ChainedEventsEntity cEntity = new ChainedEventsEntity(collection, segmentPanel,this);
			cEntity.setID(entity.getID());
			
			cEntity.setField(this);
			cEntity.setRefEntityId(entity.getRefEntityId());
			
	        // An explicit parent id is resolved against the parent field. Without one, the entity
	        // works out its parent itself.
	        if (entity.getParentEntityID() != null && !entity.getParentEntityID().isEmpty()) {
	        	cEntity.setParentEntity(this.getParentField().getEntity(entity.getParentEntityID()));
	        } else {
	        	cEntity.determineParentEntity();
	        }
	        
	        boolean isLockedGlossPhonAlignments = entity.isLockedGlossPhoneAlignments();
	        cEntity.setLockedGlossPhonAlignments(isLockedGlossPhonAlignments);
	        
			chainedEvents.add(cEntity);
		}
		// The collection is replaced wholesale, so any entity previously added to this field is
		// dropped.
		this.collection = new ChainedEventsEntityCollection(chainedEvents, segmentPanel);
	}


	/**
	 * Splits the legacy track values into onset, offset, hold and value events. Each value is then
	 * paired with its neighbours through maps keyed by the string form of a frame number; for
	 * example, 10.0 becomes "10.0".
	 */
	private void createTrackEntity(Track track) {

		ArrayList<ChainedEventsEntity> chainedEvents = new ArrayList<ChainedEventsEntity>();
		ArrayList trackValues  = track.getTrackValues();
		ArrayList<TrackValue> values = new ArrayList<TrackValue>();

		HashMap<String, TrackValue> onset = new HashMap<String, TrackValue>();
		HashMap<String, TrackValue> onsetHold = new HashMap<String, TrackValue>();
		HashMap<String, TrackValue> offset = new HashMap<String, TrackValue>();
		HashMap<String, TrackValue> offsetHold = new HashMap<String, TrackValue>();


		for (Object rawValue : trackValues) {
			TrackValue trackValue = (TrackValue) rawValue;

			int valueId = trackValue.getValueId();

			if(valueId == 400000){
				double startFrame = trackValue.getStartTimeInfo().doubleValue();
				double endFrame = trackValue.getEndTimeInfo().doubleValue();
				// A hold is indexed by its end frame as a possible initial hold and by its start
				// frame as a possible final hold. For a hold spanning 5–10, a value starting at 10
				// finds it under "10.0".
				onsetHold.put(""+endFrame, trackValue);
				offsetHold.put(""+startFrame, trackValue);
			}else if(valueId == 400001){
				double endFrame = trackValue.getEndTimeInfo().doubleValue();
				onset.put(""+endFrame, trackValue);
			}else if(valueId == 400002){
				double startFrame = trackValue.getStartTimeInfo().doubleValue();
				offset.put(""+startFrame, trackValue);
			}else{
				values.add(trackValue);
			}
		}

		for(TrackValue trackValue : values){
			double startingFrame = trackValue.getStartTimeInfo().doubleValue();
			double endingFrame = trackValue.getEndTimeInfo().doubleValue();

			// Lookups use the same double-to-string form as the keys, so frames must match
			// exactly.
			TrackValue onsetHoldValue = onsetHold.get(""+startingFrame);
			TrackValue offsetHoldValue = offsetHold.get(""+endingFrame);

			TrackValue onsetValue;

			// With an initial hold, the onset must end where the hold starts. For example, hold
			// 5–10 looks up the onset under "5.0"; without a hold, the onset must end where the
			// value starts.
			if(onsetHoldValue == null){
				onsetValue = onset.get(""+startingFrame);
			}else{
				onsetValue = onset.get(""+onsetHoldValue.getStartTimeInfo().doubleValue());
			}


			TrackValue offsetValue;

			// The offset is found the same way on the other side: it is looked up at the final
			// hold's end frame, or at the value's end frame when there is no hold.
			if(offsetHoldValue == null){
				offsetValue = offset.get(""+endingFrame);
			}else{
				offsetValue = offset.get(""+offsetHoldValue.getEndTimeInfo().doubleValue());
			}

			ChainedEventsCollection collection = new ChainedEventsCollection();
			// Parts with no matching track value are passed to ChainedEvent as null.
			collection.setOnsetEvent(new ChainedEvent(onsetValue, segmentPanel));
			collection.setInitialHoldEvent(new ChainedEvent(onsetHoldValue, segmentPanel));
			collection.setValueEvent(new ChainedEvent(trackValue, segmentPanel));
			collection.setFinalHoldEvent(new ChainedEvent(offsetHoldValue, segmentPanel));
			collection.setOffsetEvent(new ChainedEvent(offsetValue, segmentPanel));

			ChainedEventsEntity chainedEvent = new ChainedEventsEntity(collection, segmentPanel,this);
			// Entities built from a legacy track get no stored id or reference id. Their parent is
			// always determined rather than read.
			chainedEvent.determineParentEntity();
			chainedEvent.setField(this);
			chainedEvents.add(chainedEvent);
		}

		this.collection = new ChainedEventsEntityCollection(chainedEvents, segmentPanel);
	}

	public void addChainedEventEntity(ChainedEventsEntity entity){
		entity.setField(this);
		this.collection.addEntity(entity);
		// Besides adding the entity, this makes the media toolbar select its first event.
		SS3Singleton.getMediaToolBar().select( entity.getFirstEvent(), entity  );
	}

	@Override
	public void paint(Graphics2D g2d, double Y, Font font){
		// The field background is painted first so the entities are drawn on top of it.
		super.paint(g2d, Y, font );	
		this.collection.paint( g2d, Y, font);	
	}

	public ChainedEventsEntity getNextEntity(Time endTimeInfo){
		return this.collection.getNextEntity(endTimeInfo);
	}

	public ChainedEventsEntity getPreviousEntity(Time startTimeInfo){
		return this.collection.getPreviousEntity( startTimeInfo );     
	}


	@Override
	public void deleteEmptyEntities() {
		// Entities with no events are removed first, then those the collection judges invalid for
		// this field's id.
		this.collection.removeEmptyEntities();
		this.collection.deleteInvalidEntities(getFieldID());
	}
	
	@Override
	public boolean isIntervalEmpty(Interval interval) {
		// True when the collection returns no entities for the interval.
		return this.collection.getEntitiesInInterval(interval).isEmpty() ? true : false;
	}
}
