package edu.bu.signstream.grepresentation.fields.locationField;

import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Bound;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * A gloss location track (dominant or non-dominant location): one {@link LocationEntity} per saved
 * entity of the track, each linked afterwards to its gloss by the request handler.
 */
public class LocationField extends Field {

	private static final long serialVersionUID = 1L;

	private ArrayList<LocationEntity> entities = new ArrayList<LocationEntity>();

	public LocationField(SS3Track ss3track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(segmentPanel, parentField);
		this.ss3Track = ss3track;
		createTrackEntities(ss3track);
	}

	/**
	 * Builds an entity with one event per item for every saved entity of the track. Items whose
	 * location type is not in the location configuration are left out.
	 */
	private void createTrackEntities(SS3Track track) {
		ArrayList<SS3Entity> saved = track.getEntities();
		for (SS3Entity entity : saved) {
			LocationEventsCollection collection = new LocationEventsCollection();
			for (SS3Item item : entity.getItemsAsList()) {
				// Each event starts empty and is filled from the item. Its type comes out null
				// when the configuration does not know the type id.
				LocationEvent event = new LocationEvent(segmentPanel);
				event.setSS3Item(item);
				if (event.getLocationType() == null) {
					continue;
				}
				// The item's id is kept so getSS3Item writes the same id back.
				event.setID(item.getId());
				collection.addEvent(event);
			}
			// An entity is still built when every item was dropped; its collection is then empty.
			LocationEntity lEntity = new LocationEntity(entity.getID(), collection, segmentPanel, this);
			lEntity.setRefEntityId(entity.getRefEntityId());
			String parentID = entity.getParentEntityID();
			// A saved parent id is looked up in the parent field. Without an id, or without a
			// parent field, the entity finds its parent itself.
			if (parentID != null && !parentID.isEmpty() && getParentField() != null) {
				lEntity.setParentEntity(getParentField().getEntity(parentID));
			} else {
				lEntity.determineParentEntity();
			}
			entities.add(lEntity);
		}
	}

	@Override
	public void addEventsEntity(EventsEntity entity) {
		LocationEntity lEntity = (LocationEntity) entity;
		lEntity.setField(this);
		entities.add(lEntity);
	}

	/** The live list of entities. */
	@Override
	public ArrayList<LocationEntity> getEntities() {
		return entities;
	}

	@Override
	public void deleteEntity(EventsEntity entity) {
		entities.remove(entity);
	}

	/** Draws the entities that reach into the visible time span. */
	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		super.paint(g2d, Y, font);
		for (LocationEntity entity : entities) {
			// An entity missing a start or end cannot form an interval, so it is not drawn.
			if (entity.getStartTimeInfo() == null || entity.getEndTimeInfo() == null) {
				continue;
			}
			// INCLUSIVE: an entity that only touches an edge of the visible span, such as a point
			// event at the edge, is still drawn.
			if (SegmentGraphReprUtil.visibleInterval().overlaps(entity.interval(), Bound.INCLUSIVE)) {
				entity.paint(g2d, Y, font);
			}
		}
	}
}
