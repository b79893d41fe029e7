/*
 * Holds the handshape entities of one track and answers position, selection and highlight queries
 * by scanning them in turn. A legacy Track is loaded into a single entity that holds every value.
 * An SS3Track is loaded as one entity per stored entity, and each gets its parent either from a
 * stored ID or by working it out. Some queries change the list first:
 * getPreviousHandShapeEntity_XYZ drops entities without events, and isIntervalEmpty drops entities
 * missing a start or end time. Coordinate edits go to the selected event only when the new range
 * stays clear of every unselected entity.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.handshapes;

import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.vo.Track;
import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.EventsIterator;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Bound;
import edu.bu.signstream.time.Interval;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

public class HandShapeField_XYZ extends Field {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Entities are kept in the order they were added, not sorted by time, so neighbour lookups
	 * must scan the whole list.
	 */
	private ArrayList<HandShapeEntity_XYZ> entities = new ArrayList<HandShapeEntity_XYZ>();
	
	public HandShapeField_XYZ(Track track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(segmentPanel, parentField);
		
		this.track = track; 
		HandShapeEntity_XYZ entity = new HandShapeEntity_XYZ(segmentPanel, this);
		entity.setField(this);
		ArrayList values = track.getTrackValues();
		for (int i=0; i<values.size(); i++) {
			TrackValue value = (TrackValue)values.get(i);
			entity.addHandShape(value);
		}
		// The parent is worked out only after all values are added, so it is based on the entity's
		// full content.
		entity.determineParentEntity();
		entities.add(entity);
		 
	}
		
	// Signstream 3.0 project.
	public HandShapeField_XYZ(SS3Track track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(segmentPanel, parentField);				
		ss3Track = track;
		ArrayList ent = ss3Track.getEntities();
		for (int j=0; j<ent.size(); j++) {
						
			Object obj = ent.get(j);
						
			SS3Entity entity = (SS3Entity)obj;
						
			HandShapeEntity_XYZ hsEntity = new HandShapeEntity_XYZ(track.getId(), entity, segmentPanel, this);
										
			hsEntity.setField(this);
			
			hsEntity.setID(entity.getID());
			
			hsEntity.setRefEntityId(entity.getRefEntityId());
			
			// determine parent entity
			if ((entity.getParentEntityID()==null || entity.getParentEntityID().isEmpty())) {
				hsEntity.determineParentEntity();
			}
			else {
				hsEntity.setParentEntity(getParentField().getEntity(entity.getParentEntityID()));
			}
			
			entities.add(hsEntity);
			
		} 
											
	}	
	
	public ArrayList getEntities() {
		return entities;
	}

	/**
	 * Finds the entity with the smallest start at or after this entity's end, using the entity
	 * itself as a marker for "none found". For example, if the entity ends at 100 and others start
	 * at 90, 100 and 150, the result is the one starting at 100.
	 */
	public HandShapeEntity_XYZ getNextHandShapeEntity_XYZ(HandShapeEntity_XYZ entity) {
		HandShapeEntity_XYZ nextEntity = entity; 
		double endTimeCoordToCompare = entity.getEndTimeCoordinate();
		
		for (int i=0; i<entities.size(); i++) {
			HandShapeEntity_XYZ ent = entities.get(i);
			double coord = ent.getStartTimeCoordinate();
			if (ent != entity && (coord >= endTimeCoordToCompare) && (nextEntity == entity || coord < nextEntity.getStartTimeCoordinate())) {
				nextEntity = ent;
			}			
		}
		
		if (nextEntity == entity) 
			return null;
		
		return nextEntity; 
		
	}
	
	/**
	 * Mirror of the next lookup: finds the largest end at or before this entity's start. It first
	 * prunes empty entities, so calling it changes the list.
	 */
	public HandShapeEntity_XYZ getPreviousHandShapeEntity_XYZ(HandShapeEntity_XYZ entity) {
		HandShapeEntity_XYZ prevEntity = entity;
		
		double startTimeCoordToCompare = entity.getStartTimeCoordinate();
		
		deleteEmptyEntities();
		for (int i=0; i<entities.size(); i++) {
			HandShapeEntity_XYZ ent = entities.get(i);
			double coord = ent.getEndTimeCoordinate();
			
			if (ent != entity && (coord <= startTimeCoordToCompare) && (prevEntity == entity || coord > prevEntity.getEndTimeCoordinate()) ) {
				prevEntity = ent;
			}			
		}
		
		if (prevEntity == entity) 
			return null;
				
		return prevEntity;
	}
	
	// Remove the entities that do not contain events
	public void deleteEmptyEntities() {
		
		for (int i=0; i<entities.size(); i++) {
			HandShapeEntity_XYZ entity = entities.get(i);	
			if ((entity.getEvents().isEmpty()) || (entity.getFirstHandShapeEvent_XYZ() == null) || (entity.getLastHandShapeEvent_XYZ() == null)) {
				entities.remove(entity);
				// Stepping back after a removal checks the element that shifted into this slot.
				// With [A, B(empty), C], B is removed at index 1, i drops to 0 and the loop then
				// checks C at index 1.
				i--;
			}					
		}
	}
	
	public EventsIterator getEventsIterator() {
		
		// Events are joined in entity list order, which is not necessarily time order.
		ArrayList events = new ArrayList(); 
		for (int i=0; i<entities.size(); i++) {
			HandShapeEntity_XYZ entity = entities.get(i);
			events.addAll(entity.getEvents());
		}
		
		return new EventsIterator(events);
		
	}
	
	public boolean isIntervalEmpty(Interval interval) {
    	removeEmptyEntities();
    	// With no entities left, noneMatch returns true, so the interval counts as empty.
    	return entities.stream().noneMatch(e -> e.overlaps(interval));
    }	
	
	private void removeEmptyEntities() {
		// entities whose start or end time is missing are dropped
    	ArrayList<HandShapeEntity_XYZ> entitiesToDelete = new ArrayList<HandShapeEntity_XYZ>();
    	
    	// Removals are gathered first and applied after the loop, so the list is not changed while
    	// it is being iterated. A null start or end time shows up here as a NullPointerException.
    	for (Iterator<HandShapeEntity_XYZ> iter = entities.listIterator(); iter.hasNext(); ) {
    	    HandShapeEntity_XYZ entity = iter.next();
    	    try {
    	    	entity.getStartTimeInfo().doubleValue();
    	    	entity.getEndTimeInfo().doubleValue();
    	    } catch(NullPointerException ex){
    	    	entitiesToDelete.add(entity);
    	    }    	    
    	}    	
    	
    	for (HandShapeEntity_XYZ toDelete : entitiesToDelete) {
    	    entities.remove(toDelete);
    	}
    }	
	
	public void addEventsEntity(EventsEntity entity) {
		
		HandShapeEntity_XYZ handShapeEntity = (HandShapeEntity_XYZ)entity;
		// The cast throws ClassCastException for any other entity type, before the entity is
		// added.
		entity.add(this);
		entities.add(handShapeEntity);
		
	}
	
	public EventsEntity getEntity(String entityID) {
		
		for (int i=0; i<entities.size(); i++) {
			HandShapeEntity_XYZ entity = entities.get(i);
			// Matching ignores case. A null entityID throws, while entities with a null ID never
			// match.
			if (entityID.equalsIgnoreCase(entity.getID()))
				return entity;
		}
		
		return null;
	}	
	
	public Event getSelectedEvent() {
		for (int i=0; i<entities.size(); i++) {
			HandShapeEntity_XYZ entity = entities.get(i);
			Event event = entity.getSelectedEvent();
			if (event != null)
				return event;
		}
		
		return null;
	}
	
	public EventsEntity getEntityWithRefID(String refEntityId) {
		
		if (refEntityId == null)
			return null;
		
		for (int i=0; i<entities.size(); i++) {
			HandShapeEntity_XYZ entity = entities.get(i);
			if (refEntityId.equalsIgnoreCase(entity.getRefEntityId()))
				return entity;
		}
		
		return null;
	}

	public void highlight(boolean highlight, String refID) {
		
		if (!highlight) {
			// unhighlight all the entities of this field
			for (int i=0; i<entities.size(); i++) {
				EventsEntity ent = (EventsEntity)entities.get(i);	
				ent.highlight(false);
			}
		}
		else {			
			// Highlighting marks only the first entity with a matching reference ID. Other
			// entities keep their current state, unlike the unhighlight branch, which clears every
			// entity.
			EventsEntity entAt = getEntityWithRefID(refID);										
			if (entAt != null)
	 			entAt.highlight(true);		
		}

	}
	
	public int getFieldSize() {
		return entities.size();
	}
	
	public void deleteEntity(EventsEntity entity) {
		entities.remove(entity);
	}
	
	/**
	 * The first entity in list order that has a selected event counts as the selected entity.
	 */
	public EventsEntity getSelectedEntity() {
		for (int i=0; i<entities.size(); i++) {
			HandShapeEntity_XYZ entity = entities.get(i);
			Event event = entity.getSelectedEvent();
			if (event != null) {
				return entity;				
			}
		}
		
		return null;
	}
	
	public HandShapeEntity_XYZ getEntityWithNewSubEntity() {

		for (int i=0; i<entities.size(); i++) {
			HandShapeEntity_XYZ entity = entities.get(i);
			if (entity.getNewHandShapeEntity_XYZ() != null) {
				return entity;
			}
		}	

		return null;
	}
	
	public boolean setSelectedEventStartTime(int time) {
		//not implemented
		return false;
	}
	
	public boolean setSelectedEventEndTime(int time) {
		//not implemented
		return false;
	}
	
	// returns invalid true/false
	public boolean setSelectedEntityStartCoordinate(int coord) {
		EventsEntity entity = getSelectedEntity();
		EventsEntity entityAt =  getEntityAt(coord);
		if (entity == null || (entityAt != null && !entity.equals(entityAt))) 
			return false;
		// Entities with a selected event are skipped in the overlap check, so the selected
		// entity's own range never blocks its move.
		boolean overlap = isOverlappingNotSelectedEvent(coord, entity.getEndTimeCoordinate());
		if (!overlap) {
			// The new coordinate goes to the selected event, which in turn moves its dependent
			// events.
			entity.getSelectedEvent().setStartTimeCoordinate(coord);
			return false;
		} else {
			return true;
		}
	}
	
	// returns invalid true/false
	public boolean setSelectedEntityEndCoordinate(int coord) {
		EventsEntity entity = getSelectedEntity();
		EventsEntity entityAt =  getEntityAt(coord);
		if (entity == null || (entityAt != null && !entity.equals(entityAt)))
			return false;
		boolean overlap = isOverlappingNotSelectedEvent(entity.getStartTimeCoordinate(), coord);
		if (!overlap) {
			entity.getSelectedEvent().setEndTimeCoordinate(coord);
			return false;
		} else {
			return true;
		}
	}
	
	/** Returns true if the given coordinate range overlaps an entity 
	 * that has no selected event.
    */	
	public boolean isOverlappingNotSelectedEvent(double startCoordinate, double endCoordinate) {
		for (int j=0; j<entities.size(); j++) {
			HandShapeEntity_XYZ entity = entities.get(j);
			if (entity.getSelectedEvent() != null)
				continue;
			if (entity.isOverlapping(startCoordinate, endCoordinate))
				return true;
		}
		
		return false;
	}
	
	public Event getEventAt(double x) {
		
		for (int i=0; i<entities.size(); i++) {
			HandShapeEntity_XYZ entity = entities.get(i);
			Event event = entity.getEventAt(x);
			if (event != null)
				return event;
		}
		
		return null;
	}
	
	public EventsEntity getEntityAt(double x) {
		
		for (int i=0; i<entities.size(); i++) {
			HandShapeEntity_XYZ entity = entities.get(i);
			if (entity.contains(x))
				return entity;
		}
		return null;
	}
	
	public void unselect() {
		for (int i=0; i<entities.size(); i++) {
			HandShapeEntity_XYZ entity = entities.get(i);
			entity.unselect();
		}
	}
	
	/**
	 * The argument must be a HandShapeEntity_XYZ, or the cast throws. The entity is linked to this
	 * field before it is stored.
	 */
	public void addHandShapeEntity_XYZ(Object obj) {
		HandShapeEntity_XYZ handShapeEntity = (HandShapeEntity_XYZ)obj;
		handShapeEntity.setField(this);
		entities.add(handShapeEntity);
	}
	
    /**
     * draw each visible entity on the screen
     */
    public void paint(Graphics2D g2d, double Y, Font font) {
    	
        super.paint(g2d, Y, font);

        for(HandShapeEntity_XYZ entity : entities) {
        	// An entity that only touches the edge of the visible interval is still painted,
        	// because the overlap test includes the bounds.
        	if (SegmentGraphReprUtil.visibleInterval().overlaps(entity.interval(), Bound.INCLUSIVE))
        		entity.paint(g2d, Y, font);
        }
    }

	
	public double getStartTimeCoordinate() {
		// The start is fixed at 0, whatever the entities hold.
		return 0;
	}
	
	public double getEndTimeCoordinate() {
		// Returns the largest entity end, for example 340 when the ends are 120, 340 and 200. With
		// no entities it returns 0.
		double endCoord = 0;
		for (int i=0; i<entities.size(); i++) {
			HandShapeEntity_XYZ entity = entities.get(i);
			endCoord = (endCoord > entity.getEndTimeCoordinate() ? endCoord : entity.getEndTimeCoordinate());
		}
		return endCoord; 
	}
}
