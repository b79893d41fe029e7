/*
 * Holds the sign-type entities of one track and paints them. The constructor rebuilds the list
 * from the stored track and links each entity to its parent in the parent field. Lookups then scan
 * the list by ID or by reference ID. Position queries, selection, highlighting and emptiness
 * checks return null or false, or do nothing.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.signTypeField;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Interval;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class SignType_XYZField extends Field {

	/**
	 * Replaced as a whole by createTrackEntity, then grown by addEventsEntity and shrunk by
	 * deleteEntity.
	 */
	private ArrayList<GestureTypeEntity> entities = new ArrayList<GestureTypeEntity>();

	public SignType_XYZField(SS3Track ss3Track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(segmentPanel, parentField);
		// Stored in the inherited field before createTrackEntity runs.
		this.ss3Track = ss3Track;
		createTrackEntity(ss3Track);
	}

	/**
	 * Builds the entity list from the entities of the given track
	 */
	private void createTrackEntity(SS3Track track) {
		ArrayList<GestureTypeEntity> stEntities = new ArrayList<GestureTypeEntity>();
		ArrayList<SS3Entity> ent = track.getEntities();

		for (int j = 0; j < ent.size(); j++) {
			SS3Entity entity = ent.get(j);
			// Each stored entity must hold at least one item; only the first item's times seed the
			// event, while setSS3Entity reads the types of all items.
			SS3Item item = entity.getItemsAsList().get(0);
			SignType_XYZEvent event = new SignType_XYZEvent(segmentPanel, item);
			GestureTypeEntity stEntity = new GestureTypeEntity(event, segmentPanel, this);
			stEntity.setSS3Entity(entity);
			stEntity.setID(entity.getID());
			stEntity.setRefEntityId(entity.getRefEntityId());

			// A stored parent ID is looked up in the parent field; an entity without one finds its
			// parent through determineParentEntity.
			if (entity.getParentEntityID() != null && !entity.getParentEntityID().isEmpty()) {
				stEntity.setParentEntity(getParentField().getEntity(entity.getParentEntityID()));
			} else {
				stEntity.determineParentEntity();
			}
			stEntities.add(stEntity);
		}
		// The new list is swapped in only after every entity has been built.
		entities = stEntities;
	}

	@Override
	public ArrayList<GestureTypeEntity> getEntities() {
		return entities;
	}

	@Override
	public EventsEntity getEntityWithRefID(String refEntityID) {
		for (GestureTypeEntity entity : entities) {
			// Linear scan that returns the first match, or null when no entity matches.
			if (entity.getRefEntityId().equals(refEntityID))
				return entity;
		}
		return null;
	}

	@Override
	public EventsEntity getEntity(String entityID) {
		for (GestureTypeEntity entity : entities) {
			if (entity.getID().equals(entityID))
				return entity;
		}
		return null;
	}

	@Override
	public void highlight(boolean highlight, String refID) {
	}

	@Override
	public Event getEventAt(double x) {
		return null;
	}

	@Override
	public EventsEntity getEntityAt(double x) {
		return null;
	}

	@Override
	public void unselect() {

	}

	@Override
	public Event getSelectedEvent() {
		return null;
	}

	@Override
	public EventsEntity getSelectedEntity() {
		return null;
	}

	@Override
	public void deleteEntity(EventsEntity entity) {
		// Removal goes by equals; if the entity is not in the list, nothing changes.
		entities.remove(entity);
	}

	@Override
	public int getFieldSize() {
		return entities.size();
	}

	@Override
	public void deleteEmptyEntities() {
	}

	@Override
	public boolean isIntervalEmpty(Interval interval) {
		return false;
	}

	@Override
	public void addEventsEntity(EventsEntity entity) {
		// Accepts only GestureTypeEntity instances; any other entity type fails the cast.
		entities.add((GestureTypeEntity) entity);

	}

	@Override
	public double getStartTimeCoordinate() {
		// 0 on an empty field; relies on the entities being in time order.
		if (entities.isEmpty()) return 0;
		return entities.get(0).getStartTimeCoordinate();
	}

	@Override
	public double getEndTimeCoordinate() {
		if (entities.isEmpty()) return 0;
		return entities.get(entities.size() - 1).getEndTimeCoordinate();
	}

	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		// The base field is painted first, then each entity is painted in list order at the same
		// baseline Y.
		super.paint(g2d, Y, font);
		for (GestureTypeEntity entity : entities) {
			entity.paint(g2d, Y, font);
		}
	}
}
