/*
 * Builds and holds the location entities of one track. The constructor turns each stored SS3Entity
 * into a Location_XYZEntity whose events come from that entity's items, and links it to a parent
 * entity. Lookups, hit tests, highlighting, deletion and painting are then delegated to the
 * Location_XYZEntityCollection created at the end of construction. Hit testing by x uses each
 * entity's first and last event coordinates, and hit testing by y uses a fixed band around the
 * field's Y.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.locationField;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.Region;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Interval;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class Location_XYZField extends Field {

	/**
	 * Null until createTrackEntity assigns it at the end of construction.
	 */
	private Location_XYZEntityCollection entities = null;

	public Location_XYZField(SS3Track ss3track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(segmentPanel, parentField);
		// The track is stored before entities are built; getStartTime and getEndTime read it
		// later.
		this.ss3Track = ss3track;
		createTrackEntity(ss3track);
	}

	@Override
	public void deleteEmptyEntities() {
	}

	@Override
	public boolean isIntervalEmpty(Interval interval) {
		return true;
	}

	@Override
	public void addEventsEntity(EventsEntity entity) {
		// The cast throws ClassCastException for any entity that is not a Location_XYZEntity.
		Location_XYZEntity lEntity = (Location_XYZEntity) entity;
		entities.addEntity(lEntity);
	}

	@Override
	public EventsEntity getEntity(String entityID) {
		return entities.getEntity(entityID);
	}

	@Override
	public ArrayList<Location_XYZEntity> getEntities() {
		return entities.getEntities();
	}
	
	/**
	 * Collects the entities whose events all have Region.NONE; an entity with no events has
	 * nothing to disprove this and is included.
	 */
	public ArrayList<EventsEntity> getRegionNoneEntities()
	{	
		ArrayList<EventsEntity> onlyNoneEntities = new ArrayList<EventsEntity>();
		for(Location_XYZEntity entity : getEntities())
		{	
			boolean entityOnlyNone = true;	
			for(Location_XYZEvent event : entity.getLocation_XYZEventsCollection().getEvents())
			{
				if(!event.getLocation_XYZ().equals(Region.NONE))
				{
					entityOnlyNone = false;
					break;
				}
			}
			if(entityOnlyNone)
			{
				onlyNoneEntities.add(entity);
			}					
		}
		return onlyNoneEntities;
	}

	@Override
	public EventsEntity getEntityWithRefID(String refEntityId) {
		return entities.getEntityWithRefID(refEntityId);
	}

	@Override
	public void highlight(boolean highlight, String refID) {
		// Turning highlight off clears every entity; turning it on marks only the first entity
		// whose reference ID matches refID, ignoring case.
		if(!highlight){
			ArrayList ents = entities.getEntities(); 
			for(int i = 0 ; i < ents.size() ; i++){
				EventsEntity entity = (EventsEntity) ents.get(i);
				entity.highlight(false);
			}
		}else{
			EventsEntity ent = entities.getEntityWithRefID(refID);
			if (ent != null) {
				ent.highlight(true);
			}
		}
		
	}

	private void createTrackEntity(SS3Track track) {
                 ArrayList<Location_XYZEntity> lEntities = new ArrayList<Location_XYZEntity>();
                
		ArrayList<SS3Entity> ent = track.getEntities();
		Location_XYZEntity lEntity;
		SS3Entity entity;
		SS3Item item;
		Location_XYZEventsCollection collection;
		ArrayList<SS3Item> items;
		Location_XYZEvent event;
                // This loop creates an Entity for every SS3Entity of the Track.
		for(int j = 0; j < ent.size(); j++){
			entity = ent.get(j);
			collection = new Location_XYZEventsCollection();

                        // This is where the "Individual Events" are added to an Entity.
			items = entity.getItemsAsList();
			for (int i = 0; i < items.size(); i++) {
				item = items.get(i);
				event = new Location_XYZEvent(segmentPanel);
				// setSS3Item resolves region and type from configuration and sets the event's
				// single time.
				event.setSS3Item(item);
				collection.addEvent(event);
			}

			
			lEntity = new Location_XYZEntity(collection, segmentPanel, this);
			lEntity.setID(entity.getID());
			lEntity.setRefEntityId(entity.getRefEntityId());
			
			// A null parent ID and an empty one are treated alike and both fall to
			// determineParentEntity.
			if(entity.getParentEntityID() != null && !entity.getParentEntityID().isEmpty()){
				lEntity.setParentEntity(getParentField().getEntity(entity.getParentEntityID())); //parent is looked up in the parent field by its stored ID
			}else{
                                // No stored parent ID: let the entity find its parent itself.
                                lEntity.determineParentEntity();
			}                       
			lEntities.add(lEntity);
		}
		// The collection wraps the built list directly, replacing any previous collection.
		entities = new Location_XYZEntityCollection(lEntities);
	}

	@Override
	public EventsEntity getEntityAt(double entityAt) {
		ArrayList<Location_XYZEntity> list = entities.getEntities();
		for(int i = 0; i < list.size() ; i++){
			Location_XYZEntity entity = list.get(i);
			// An entity's span runs from its first event to its last event's start coordinate,
			// with both ends inclusive. The first entity in list order that spans x is returned,
			// and an entity with no events throws here.
			double startTimeCoord = entity.getFirstEvent().getStartTimeCoordinate();
			double endTimeCoord = entity.getLastEvent().getStartTimeCoordinate();
			if (startTimeCoord <= entityAt) {
				if (endTimeCoord >= entityAt) {
					return entity;
				}
			}
		}
		return null;
	}

	
	@Override
	public Event getEventAt(double x) {
		// Each Location_XYZEntity answers getEventAt with null, so for such entities this returns
		// null and selectEvent selects nothing.
		return entities.getEventAt(x);
	}

	@Override
	public void deleteEntity(EventsEntity entity) {
		entities.deleteEntity((Location_XYZEntity) entity);
	}

	@Override
	public int getFieldSize() {
		return entities.size();
	}

	@Override
	public Event selectEvent(double x) {
		Event event = getEventAt(x);
		if (event != null) {
			event.select();
		}
		return event;
	}

	@Override
	public boolean contains(double y) {
		// The vertical hit band is open at both ends: with Y = 100 it accepts y strictly between
		// 86 and 105.
		return (y > Y-14 && y < Y+5);
	}

	@Override
	public double getStartTime() {
		return ss3Track.getStartTime();
	}

	@Override
	public double getEndTime() {
		return ss3Track.getEndTime();
	}

	@Override
	public double getStartTimeCoordinate() {
		return 0;
	}
	
	@Override
	public double getEndTimeCoordinate() {
		return 0;
	}
	 
	@Override
	public void unselect() {
		entities.unselect();
	}

	@Override
	//can only select EventsEntity
	public Event getSelectedEvent() {
		return null;
	}
	
	@Override
	public EventsEntity getSelectedEntity() {
		return entities.getSelectedEntity();
	}
	
	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		// The field's own painting happens first, so entity labels and lines are drawn over it.
		super.paint(g2d, Y, font);
		
		entities.paintEntities(g2d, Y, font);
	}
	
}
