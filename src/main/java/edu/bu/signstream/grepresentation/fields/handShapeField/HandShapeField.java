package edu.bu.signstream.grepresentation.fields.handShapeField;

import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Bound;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * A gloss handshape track (dominant or non-dominant hshape): one {@link HandShapeEntity} per saved
 * entity. The request handler pairs each with its hand and gloss and drops the ones it cannot
 * pair.
 */
public class HandShapeField extends Field {

	private static final long serialVersionUID = 1L;

	private ArrayList<HandShapeEntity> entities = new ArrayList<HandShapeEntity>();

	/**
	 * The id and reference id are copied from the saved entity, so each drawn entity carries the
	 * ids it was saved with.
	 */
	public HandShapeField(SS3Track track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(segmentPanel, parentField);
		this.ss3Track = track;
		for (SS3Entity entity : track.getEntities()) {
			HandShapeEntity hsEntity = new HandShapeEntity(track.getId(), entity, segmentPanel, this);
			hsEntity.setID(entity.getID());
			hsEntity.setRefEntityId(entity.getRefEntityId());
			String parentID = entity.getParentEntityID();
			// A non-empty parent id is looked up in the parent field. Without a parent id or a
			// parent field, the entity works out its own parent.
			if (parentID != null && !parentID.isEmpty() && getParentField() != null) {
				hsEntity.setParentEntity(getParentField().getEntity(parentID));
			} else {
				hsEntity.determineParentEntity();
			}
			entities.add(hsEntity);
		}
	}

	/** The live list of entities. */
	@Override
	public ArrayList<HandShapeEntity> getEntities() {
		// Not a copy: adding to or removing from the returned list changes this field directly.
		return entities;
	}

	@Override
	public void addEventsEntity(EventsEntity entity) {
		// Any other kind of entity fails this cast with a ClassCastException before it reaches the
		// list.
		addHandShapeEntity((HandShapeEntity) entity);
	}

	/** Adds the entity and makes this its field. */
	public void addHandShapeEntity(HandShapeEntity entity) {
		// The field is set before the add, so an entity in the list always points back to this
		// field.
		entity.setField(this);
		entities.add(entity);
	}

	@Override
	public void deleteEntity(EventsEntity entity) {
		entities.remove(entity);
	}

	/** The handshape whose drawn icon holds pixel x, or null. */
	@Override
	public Event getEventAt(double x) {
		// Entities are tried in list order, so where icons overlap, the earlier entity wins.
		for (HandShapeEntity entity : entities) {
			Event event = entity.getEventAt(x);
			if (event != null) {
				return event;
			}
		}
		return null;
	}

	/** The entity with a sub-entity being drawn, or null. */
	public HandShapeEntity getEntityWithNewSubEntity() {
		for (HandShapeEntity entity : entities) {
			if (entity.getNewHandShapeEntity() != null) {
				return entity;
			}
		}
		return null;
	}

	/** Draws the entities that reach into the visible time span. */
	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		super.paint(g2d, Y, font);
		for (HandShapeEntity entity : entities) {
			// An entity missing either time has no interval, so it is skipped rather than tested
			// for visibility.
			if (entity.getStartTimeInfo() == null || entity.getEndTimeInfo() == null) {
				continue;
			}
			// INCLUSIVE: an entity that only touches an edge of the visible span is still drawn.
			if (SegmentGraphReprUtil.visibleInterval().overlaps(entity.interval(), Bound.INCLUSIVE)) {
				entity.paint(g2d, Y, font);
			}
		}
	}
}
