package edu.bu.signstream.grepresentation.fields.customField;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntityCollection;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualField;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.util.ArrayList;

/**
 * A custom track of labelled points (type CSTP, and the text tiers of an imported TextGrid): each
 * entity is one value event that starts and ends at the same time.
 */
public class CustomPointField extends NonManualField {

	private static final long serialVersionUID = 1L;

	public CustomPointField(SS3Track ss3track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(ss3track, segmentPanel, parentField);
	}

	/**
	 * One point per saved entity, from its first item; a point is kept at its start time (an item
	 * saved with a different end is read as a point at its start). Entities without items are
	 * skipped.
	 */
	@Override
	protected void createTrackEntity(SS3Track track) {
		ArrayList<ChainedEventsEntity> points = new ArrayList<ChainedEventsEntity>();
		for (SS3Entity e : track.getEntities()) {
			ArrayList<SS3Item> items = e.getItemsAsList();
			if (items.isEmpty()) {
				continue;
			}
			// Only the first item is read, and any further items of the entity are dropped.
			ChainedEvent event = new ChainedEvent(items.get(0), segmentPanel);
			// The end is forced to the start. For example, an item saved from 12.0 to 12.4 is read
			// back as 12.0 to 12.0.
			event.setEndTimeInfo(event.getStartTimeInfo());
			CustomChainedEventsCollection collection = new CustomChainedEventsCollection();
			collection.setValueEvent(event);
			// The point is held in a line entity, so apart from its zero length it is handled as
			// on a line track.
			CustomLineChainedEventsEntity entity = new CustomLineChainedEventsEntity(collection, segmentPanel, this);
			entity.setID(e.getID());
			entity.setField(this);
			entity.setRefEntityId(e.getRefEntityId());
			// A saved parent id is used as given. A null or empty one leaves the parent to
			// determineParentEntity.
			if (e.getParentEntityID() == null || e.getParentEntityID().isEmpty()) {
				entity.determineParentEntity();
			} else {
				entity.setParentEntity(getParentField().getEntity(e.getParentEntityID()));
			}
			points.add(entity);
		}
		// This replaces the whole collection, keeping the points in saved order.
		collection = new ChainedEventsEntityCollection(points, segmentPanel);
	}
}
