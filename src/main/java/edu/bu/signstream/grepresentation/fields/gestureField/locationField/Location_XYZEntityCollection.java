/*
 * Holds the location entities of one field in a list and answers lookups by ID, by reference ID
 * and by position. It forwards unselect and paint to each entity in list order. The list passed to
 * the constructor is stored and returned by getEntities as the same object, so additions and
 * removals through either one are shared.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.locationField;

import edu.bu.signstream.grepresentation.fields.EventsEntity;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class Location_XYZEntityCollection {

	private ArrayList<Location_XYZEntity> entities;

	public Location_XYZEntityCollection(ArrayList<Location_XYZEntity> entities) {
		this.entities = entities;
	}

	/**
	 * Returns the first entity whose ID equals entityID exactly; every stored entity must have a
	 * non-null ID.
	 */
	public EventsEntity getEntity(String entityID) {
		for (int i = 0; i < entities.size(); i++) {
			Location_XYZEntity entity = entities.get(i);
			if (entity.getID().equals(entityID)) {
				return entity;
			}
		}
		return null;
	}
	
	/**
	 * Matches while ignoring case and needs a non-null refEntityId; entities without a reference
	 * ID never match.
	 */
	public EventsEntity getEntityWithRefID(String refEntityId) {
		for (int i = 0; i < entities.size(); i++) {
			Location_XYZEntity entity = entities.get(i);
			if (refEntityId.equalsIgnoreCase(entity.getRefEntityId())) {
				return entity;
			}
		}
		return null;
	}
	
	public int size(){
		return entities.size();
	}

	public void deleteEntity(Location_XYZEntity entity) {
		entities.remove(entity);
	}

	public ArrayList<Location_XYZEntity> getEntities() {
		return entities;
	}

	public void unselect() {
		for (int i = 0; i < entities.size(); i++) {
			Location_XYZEntity entity = entities.get(i);
			entity.unselect();
		}
	}
	
	public void addEntity(Location_XYZEntity entity) {
		entities.add(entity);
	}
	
	public Location_XYZEntity getSelectedEntity(){
		for (int i = 0; i < entities.size(); i++) {
			Location_XYZEntity entity = entities.get(i);
			// Location_XYZEntity.getSelectedEvent returns null, so for entities of that class this
			// loop yields no entity.
			if(entity.getSelectedEvent() != null)
				return entity;
		}
		return null;
	}

	public Location_XYZEvent getEventAt(double x) {
		for (Location_XYZEntity entity : entities) {
			Location_XYZEvent event = (Location_XYZEvent) entity.getEventAt(x);
			if (event != null) {
				return event;
			}
		}
		return null;		
	}

	public void paintEntities(Graphics2D g2d, double Y, Font font) {
		for(int j = 0; j < entities.size(); j++) {
			Location_XYZEntity entity = entities.get(j);
			entity.paint(g2d, Y, font);
		}
	}
}
