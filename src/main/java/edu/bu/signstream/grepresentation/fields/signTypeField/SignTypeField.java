package edu.bu.signstream.grepresentation.fields.signTypeField;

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
 * A gloss sign type track (dominant or non-dominant): one {@link SignTypeEntity} per saved entity.
 * The request handler links each to its gloss and sets the type from the gloss's properties.
 */
public class SignTypeField extends Field {

	private static final long serialVersionUID = 1L;

	private ArrayList<SignTypeEntity> entities = new ArrayList<SignTypeEntity>();

	public SignTypeField(SS3Track ss3Track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(segmentPanel, parentField);
		// The track is stored before the entities are built from it.
		this.ss3Track = ss3Track;
		createTrackEntities(ss3Track);
	}

	/**
	 * Builds an entity from the first item of every saved entity: its span, and the type named by
	 * its text (NONE when the text names no type). Entities without items are skipped.
	 */
	private void createTrackEntities(SS3Track track) {
		for (SS3Entity entity : track.getEntities()) {
			ArrayList<SS3Item> items = entity.getItemsAsList();
			if (items.isEmpty()) {
				continue;
			}
			// Only the first item is read; further items of a saved entity are ignored.
			SS3Item item = items.get(0);
			SignTypeEvent event = new SignTypeEvent(segmentPanel, item.getStartTimeInfo(), item.getEndTimeInfo());
			// Unknown text, and also null text (equalsIgnoreCase(null) is false), gives NONE.
			event.setSignType(signTypeNamed(item.getText()));
			SignTypeEntity stEntity = new SignTypeEntity(event, segmentPanel, this);
			stEntity.setID(entity.getID());
			// The reference id is kept so the gloss can be linked later; refGlossEntity stays
			// unset here.
			stEntity.setRefEntityId(entity.getRefEntityId());
			String parentID = entity.getParentEntityID();
			// An explicit parent id is used when present and there is a parent field. Otherwise
			// the parent is worked out from the entity.
			if (parentID != null && !parentID.isEmpty() && getParentField() != null) {
				stEntity.setParentEntity(getParentField().getEntity(parentID));
			} else {
				stEntity.determineParentEntity();
			}
			entities.add(stEntity);
		}
	}

	private static SignType signTypeNamed(String name) {
		for (SignType type : SignType.values()) {
			if (type.name().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return SignType.NONE;
	}

	@Override
	public void addEventsEntity(EventsEntity entity) {
		// Only SignTypeEntity is accepted; any other type throws ClassCastException. There is no
		// duplicate check.
		SignTypeEntity stEntity = (SignTypeEntity) entity;
		stEntity.setField(this);
		entities.add(stEntity);
	}

	/** The live list of entities. */
	@Override
	public ArrayList<SignTypeEntity> getEntities() {
		return entities;
	}

	@Override
	public void deleteEntity(EventsEntity entity) {
		// Removal is by equality; an entity not on the track is ignored.
		entities.remove(entity);
	}

	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		// The track is painted first, so the entities are drawn over it.
		super.paint(g2d, Y, font);
		for (SignTypeEntity entity : entities) {
			entity.paint(g2d, Y, font);
		}
	}
}
