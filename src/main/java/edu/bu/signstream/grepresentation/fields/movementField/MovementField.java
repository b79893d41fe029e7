/*
 * Turns each saved entity of the track into a movement entity when the field is built, fills it
 * with one event per saved item and ties it to a parent entity. The track row then changes the
 * live list through add and delete, and paint draws every entity each time.
 */
package edu.bu.signstream.grepresentation.fields.movementField;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * A handshape movement track (dominant or non-dominant): one {@link MovementEntity} per saved
 * entity of the track.
 */
public class MovementField extends Field {

	private static final long serialVersionUID = 1L;

	private ArrayList<MovementEntity> entities = new ArrayList<MovementEntity>();

	public MovementField(SS3Track track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(segmentPanel, parentField);
		this.ss3Track = track;
		// newEntity runs during construction, before a subclass's own fields are set, so an
		// override may use only its argument and what this class has set.
		for (SS3Entity entity : track.getEntities()) {
			MovementEntity mEntity = newEntity(entity);
			for (SS3Item item : entity.getItemsAsList()) {
				// addEvent sorts again after each item, so saved items may come in any order; an
				// item without a start sorts as time 0.
				mEntity.addEvent(item);
			}
			mEntity.setID(entity.getID());
			mEntity.setRefEntityId(entity.getRefEntityId());
			String parentID = entity.getParentEntityID();
			// A saved parent id is looked up in the parent field; with no id or no parent field,
			// the entity finds its parent itself.
			if (parentID != null && !parentID.isEmpty() && getParentField() != null) {
				mEntity.setParentEntity(getParentField().getEntity(parentID));
			} else {
				mEntity.determineParentEntity();
			}
			entities.add(mEntity);
		}
	}

	/** The empty entity made for a saved entity (joint tracks make their own kind). */
	protected MovementEntity newEntity(SS3Entity saved) {
		return new MovementEntity(segmentPanel, this);
	}

	/** The live list of entities. */
	@Override
	public ArrayList<MovementEntity> getEntities() {
		return entities;
	}

	@Override
	public void addEventsEntity(EventsEntity entity) {
		// Any other kind of entity throws ClassCastException here; setField points the entity at
		// this field.
		MovementEntity mEntity = (MovementEntity) entity;
		mEntity.setField(this);
		entities.add(mEntity);
	}

	@Override
	public void deleteEntity(EventsEntity entity) {
		// Removes the first equal entity; an entity not in the list leaves the list as it is.
		entities.remove(entity);
	}

	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		super.paint(g2d, Y, font);
		// Every entity is painted, with no check against the visible time span.
		for (MovementEntity entity : entities) {
			entity.paint(g2d, Y, font);
		}
	}
}
