/*
 * Keeps one track's apex annotations as chained entities, each built from an onset, an optional
 * initial hold, a value, an optional final hold and an offset. The constructors that take a track
 * turn an SS3Track or a Track into that list through the matching createTrackEntity overload, and
 * both overloads end by replacing the shared entity collection; the constructor without data
 * leaves it empty. Most other methods delegate lookup, selection, timing, painting and cleanup to
 * that collection, adding checks such as whether an x position lies inside the field.
 */
package edu.bu.signstream.grepresentation.fields.apexField;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.Track;
import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;

public class ApexField extends Field
{
    private static final long serialVersionUID = 1L;
    /**
     * Set before the constructor body runs, then replaced at the end of whichever
     * createTrackEntity the constructor calls, so the delegating methods see a non-null
     * collection.
     */
    protected ChainedApexEventsEntityCollection collection = new ChainedApexEventsEntityCollection(new ArrayList<ChainedApexEventsEntity>(), segmentPanel);

	public ApexField(SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(segmentPanel, parentField);
		// This empty Track is not stored on the field; it only yields an empty entity collection.
		Track track = new Track();
		
		//since it is a new ApexField, we have no data to create ChainedApexEventsEntity objects. Instead, we have to create them later. 
		createTrackEntity(track);
	}
	
	
	public ApexField(Track track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(segmentPanel, parentField);
		
		// Stored before the entities are built; getFieldID checks this track before ss3Track.
		this.track = track;
		
		createTrackEntity(track);
		
	}
	
	public ApexField(SS3Track ss3track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(segmentPanel, parentField);
		
		this.ss3Track = ss3track;
		
		createTrackEntity(ss3track);
	}
	
        @Override
	public void addEventsEntity(EventsEntity entity)
	{
		// Only ChainedApexEventsEntity instances are accepted; any other entity type throws
		// ClassCastException here. The field is set before the entity joins the collection.
		ChainedApexEventsEntity cEntity = (ChainedApexEventsEntity) entity;
		cEntity.setField(this);
		collection.addEntity(cEntity);
	}
        

        @Override
        public EventsEntity getEntity(String entityID)
        {
           return collection.getEntity(entityID);
        }

        @Override
        public ArrayList getEntities()
        {
           return collection.getEntities();
        }

        @Override
        public EventsEntity getEntityWithRefID(String refEntityId)
        {
            return collection.getEntityWithRefID(refEntityId);
        }

        @Override
        public void highlight(boolean highlight, String refID)
        {
           ArrayList<ChainedApexEventsEntity> entities;
           
             // Turning highlight off clears every entity and ignores refID; turning it on marks
             // only the entity with that ref ID and leaves the others untouched, so moving a
             // highlight needs a clearing call first.
             if(!highlight){
                entities = collection.getEntities();
                for (ChainedApexEventsEntity entity : entities) {
                    entity.highlight(false);
                }
             }
             else{
                 EventsEntity entity = collection.getEntityWithRefID(refID);
                 if(entity != null){
                     entity.highlight(true);
                 }
             }
           
        }
        
        @Override
        public int getFieldSize(){
            return collection.size();
        }

        @Override
        public void deleteEntity(EventsEntity entity)
        {
            collection.deleteEntity((ChainedApexEventsEntity) entity);
        }
        
        public Track getTrack(){
            return track;
        }
        
        @Override
        public EventsEntity getEntityAt(double x)
        {
            return collection.getChainedApexEventsEntityAt(x);
        }

        @Override
        public Event getEventAt(double x)
        {
            return collection.getEventAt(x);
        }
        
        @Override
        public EventsEntity getSelectedEntity()
        {
            return collection.getSelectedEntity();
        }
        
        @Override
        public double getStartTime(){
            if(collection == null){
                return 0;
            }
            return collection.getStartTime();
        }
        
        @Override
        public double getEndTime(){
            if(collection == null){
                return 0;
            }
            return collection.getEndTime();
        }
        
        @Override
        public double getStartTimeCoordinate()
        {
            if(collection == null){
                return 0;
            }
            return collection.getStartTimeCoordinate();
        }

        @Override
        public double getEndTimeCoordinate()
        {
            if(collection == null){
                return 0;
            }
            
            return collection.getEndTimeCoordinate();
        }
        
        @Override
        public void unselect(){
            collection.unselect();
        }
        
        public void reset(){
            collection.reset();
        }
        
        public void setNewChainedApexEvent(NewChainedApexEvent event){
            collection.setNewChainedApexEvent(event);
        }
        
        public boolean canDrawNewEvent(int x){
            // A new event may start only inside the field and where no existing event covers x.
            if(contains(x)){
                ChainedApexEvent event = collection.getEventAt(x);
                
                if(event == null){
                    return true;
                }
                else{
                    return false;
                }
            }
            
            return false;
        }
        
        public void selectEntity(int x){
            // Clicks outside the field are ignored.
            if(contains(x)){
                collection.selectEntity(x);
            }
        }
        
        @Override
        public Event getSelectedEvent(){
        	return collection.getSelectedEvent();
        }
        
        public NewChainedApexEvent getNewChainedApexEvent(){
            return collection.getNewChainedApexEvent();
        }
        
        @Override
        public String getFieldID(){
        	// The Track's field ID wins when both sources are set; the result is null when neither
        	// is.
        	if(track != null){
        		return track.getFieldId();
        	}
        	
        	if(ss3Track != null){
        		return ss3Track.getId();
        	}
        	
        	return null;
        }
        
        /**
         * Builds one entity per SS3Entity in two passes over its items: the first picks the value,
         * the second sorts onset, offset and holds around it.
         */
        private void createTrackEntity(SS3Track track){
        	ArrayList<ChainedApexEventsEntity> chainedEvents = new ArrayList<ChainedApexEventsEntity>();
        	ChainedApexEventsCollection collection;
        	
        	//create ChainedApexEventCollection objects
        	ArrayList<SS3Entity> entities = track.getEntities();
        	for(SS3Entity entity : entities){
        		collection = new ChainedApexEventsCollection();
        		
        		ArrayList<SS3Item> items = entity.getItemsAsList();
        		for(SS3Item vItem : items){
        			String vID = vItem.getId();
        			
        			if(vID.equalsIgnoreCase("400001") || vID.equalsIgnoreCase("400002") || vID.equalsIgnoreCase("400000")){
        				//skip onset, offset, and hold values as we will deal with them next
        				continue;
        			}
        			
        			String fieldID = track.getId();
        			// Dominant and non-dominant hand tracks get ApexChainedApexEvent text values;
        			// every other track gets a plain value event.
        			if(fieldID.equalsIgnoreCase(Util.DOM_HAND_FIELD_ID) || fieldID.equalsIgnoreCase(Util.NDOM_HAND_FIELD_ID))
        			{
        				collection.setTextValueEvent(new ApexChainedApexEvent(vItem, segmentPanel));
        			}
        			else
        			{
        				collection.setValueEvent(new ChainedApexEvent(vItem, segmentPanel));
        			}
        		}
        		
        		for(SS3Item item : items){
        			String id = item.getId();
        			if(id.equalsIgnoreCase("400001")){
        				collection.setOnsetEvent(new ChainedApexEvent(item, segmentPanel));
        				continue;
        			}
        			
        			if(id.equalsIgnoreCase("400002")){
        				collection.setOffsetEvent(new ChainedApexEvent(item, segmentPanel));
        				continue;
        			}
        			
        			if(collection.getValueEvent() == null){
        				
        			}
        			ChainedApexEvent valueEvent = collection.getValueEvent();
        			// Hand tracks only have a text value event, so it stands in for the value;
        			// each entity is expected to carry one of the two, as its times are read
        			// below.
        			if(valueEvent == null){
        				valueEvent = collection.getTextValueEvent();
        			}
        			
        			Time startTimeInfo = valueEvent.getStartTimeInfo();
        			Time endTimeInfo = valueEvent.getEndTimeInfo();
        			
        			// A zero-length value skips hold detection, so such an entity gets no holds.
        			if(startTimeInfo.equals(endTimeInfo)){
        				continue;
        			}
        			//determine if we have hold objects
        			if(item.getStartTimeInfo().equals(endTimeInfo)){
        				// An item that starts exactly where the value ends is the final hold; one
        				// that ends where the value starts, checked next, is the initial hold.
        				collection.setFinalHoldEvent(new ChainedApexEvent(item, segmentPanel));
        				continue;
        			}
        			
        			if(item.getEndTimeInfo().equals(startTimeInfo)){
        				collection.setInitialHoldEvent(new ChainedApexEvent(item, segmentPanel));
        			}
        		}
        		
        		// Every SS3 entity becomes an ApexChainedApexEventsEntity, whatever the track,
        		// carrying over the stored ID and reference ID.
        		ApexChainedApexEventsEntity cEntity = new ApexChainedApexEventsEntity(collection, segmentPanel, this);
        		cEntity.setID(entity.getID());
        		cEntity.setField(this);
        		cEntity.setRefEntityId(entity.getRefEntityId());

        		//determine the parent entity for this entity. We look in the parent field's collection
        		if(entity.getParentEntityID() == null || entity.getParentEntityID().isEmpty()){
        			// Without a stored parent ID the entity finds its parent itself; otherwise it
        			// is looked up by that ID in the parent field.
        			cEntity.determineParentEntity();
        		}else{
        			cEntity.setParentEntity(getParentField().getEntity(entity.getParentEntityID()));
        		}

        		boolean isLockedApexPhonAlignments = entity.isLockedApexPhoneAlignments();
        		cEntity.setLockedApexPhonAlignments(isLockedApexPhonAlignments);
        		
        		//add the entity to the list
        		chainedEvents.add(cEntity);
        	}
        	
        	//need to keep reference to the entities collection...
        	this.collection = new ChainedApexEventsEntityCollection(chainedEvents, segmentPanel);
        }
        
		/**
		 * Builds entities from flat track values by frame matching: onsets, offsets and holds are
		 * indexed in maps keyed by the string form of a frame, such as "12.0", then each remaining
		 * value looks up the pieces that touch its start and end.
		 */
		private void createTrackEntity(Track track){
			ArrayList<ChainedApexEventsEntity> chainedEvents = new ArrayList<ChainedApexEventsEntity>();
			
			//create data structures
			ArrayList trackValues = track.getTrackValues();

			ArrayList<TrackValue> values = new ArrayList<TrackValue>();
			HashMap<String, TrackValue> onset = new HashMap<String, TrackValue>();
			HashMap<String, TrackValue> onsetHold = new HashMap<String, TrackValue>();
			HashMap<String, TrackValue> offset = new HashMap<String, TrackValue>();
			HashMap<String, TrackValue> offsetHold = new HashMap<String, TrackValue>();
			
			for(Object trackValue1 : trackValues){
				TrackValue trackValue = (TrackValue) trackValue1;
				int valueId = trackValue.getValueId();
				if(valueId == 400000){
					double startFrame = trackValue.getStartTimeInfo().value();
					double endFrame = trackValue.getEndTimeInfo().value();
					
					// Each hold is indexed twice: by end frame, as a possible initial hold for a
					// value starting there, and by start frame, as a possible final hold for a
					// value ending there. A hold between two values therefore joins both entities.
					onsetHold.put(""+endFrame, trackValue);
					offsetHold.put(""+startFrame, trackValue);
					
					continue;
				}
				
				if(valueId == 400001){
					//onset
					double endFrame = trackValue.getEndTimeInfo().value();
					// Onsets are keyed by end frame and offsets, below, by start frame, the frames
					// where each meets the next piece of the chain.
					onset.put(""+endFrame, trackValue);
					continue;
				}
				
				if(valueId == 400002){
					//offset
					double startFrame = trackValue.getStartTimeInfo().value();
					offset.put(""+startFrame, trackValue);
					continue;
				}
				
				// Any other value id is an annotation value and gets its own entity.
				values.add(trackValue);
			}
			
			//put the data into THE Collection
			ChainedApexEventsCollection collection;
			
			for(TrackValue trackValue : values){
				double startingFrame = trackValue.getStartTimeInfo().value();
				double endingFrame = trackValue.getEndTimeInfo().value();
				
				//we have to match onsets and offsets with values so we find them in the hashMaps
				TrackValue onsetHoldValue = onsetHold.get(""+startingFrame);
				TrackValue offsetHoldValue = offsetHold.get(""+endingFrame);
				TrackValue onsetValue = null, offsetValue = null;
				
				if(onsetHoldValue == null){
					//see if we have an onset that corresponds with this value only
					onsetValue = onset.get(""+startingFrame);
				} else{
					//we have to search an onset that corresponds with the initial hold
					double onsetHoldStartTime = onsetHoldValue.getStartTimeInfo().value();
					// With an initial hold, the onset is the one meeting the hold's start instead:
					// for onset 5-8, hold 8-10 and value 10-20, onsetHold["10.0"] gives the hold
					// and onset["8.0"] gives the onset.
					onsetValue = onset.get(""+onsetHoldStartTime);
				}
				
				if(offsetHoldValue == null){
					//see if we have an offset that corresponds with this value only
					offsetValue = offset.get(""+endingFrame);
				} else{
					//we have to search an offset that corresponds with the next entity initial hold
					double offsetHoldEndTime = offsetHoldValue.getEndTimeInfo().value();
					offsetValue = offset.get(""+offsetHoldEndTime);
				}

				// Parts not found stay null and are still passed to the ChainedApexEvent
				// constructor.
				collection = new ChainedApexEventsCollection();
				
				collection.setOnsetEvent(new ChainedApexEvent(onsetValue, segmentPanel));
				collection.setInitialHoldEvent(new ChainedApexEvent(onsetHoldValue, segmentPanel));
				collection.setValueEvent(new ChainedApexEvent(trackValue, segmentPanel));
				collection.setFinalHoldEvent(new ChainedApexEvent(offsetHoldValue, segmentPanel));
				collection.setOffsetEvent(new ChainedApexEvent(offsetValue, segmentPanel));
				
				ChainedApexEventsEntity chainedEvent = new ChainedApexEventsEntity(collection, segmentPanel, this);
				// Unlike the SS3Track path, no ID, reference ID or lock flag is set, and the
				// parent is always determined by the entity itself.
				chainedEvent.determineParentEntity();

				
				chainedEvent.setField(this);
				chainedEvents.add(chainedEvent);
			}
			
			//need to keep reference to the entities collection...
			this.collection = new ChainedApexEventsEntityCollection(chainedEvents, segmentPanel);
		}
		
		public void addChainedApexEventEntity(ChainedApexEventsEntity entity){
			entity.setField(this);
			collection.addEntity(entity);
		}

		@Override
		public void paint(Graphics2D g2d, double Y, Font font) {
			// The base field is painted first so the entities draw on top of it.
			super.paint(g2d, Y, font);
			
			collection.paint(g2d, Y, font);
		}
		
		public ChainedApexEventsEntity getNextEntity(Time endTimeInfo){
			return collection.getNextEntity(endTimeInfo);
		}
		
		public ChainedApexEventsEntity getPreviousEntity(Time startTimeInfo){
			return collection.getPreviousEntity(startTimeInfo);
		}


		@Override
		public void deleteEmptyEntities(){
			// Empty entities are removed before invalid ones are deleted for this field's ID.
			collection.removeEmptyEntities();
			collection.deleteInvalidEntities(getFieldID());
		}
		
		@Override
		public boolean isIntervalEmpty(Interval interval){
			// True when the collection returns no entities for the interval.
			return collection.getEntitiesInInterval(interval).isEmpty();
		}


}
