/*
 * Non-manual field whose entities are custom line entities rebuilt from a stored track.
 * createTrackEntity turns each stored entity into a CustomLineChainedEventsEntity whose value
 * event comes from the entity's first item. It then links that entity to a parent entity, copies
 * its IDs and replaces the field's collection with the result.
 */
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

public class CustomLineField extends NonManualField {
	
	public CustomLineField(SS3Track ss3track,  SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(ss3track, segmentPanel, parentField);
	}

	@Override
	protected void createTrackEntity(SS3Track track) {
		ArrayList<ChainedEventsEntity> chainedEvents = new ArrayList<ChainedEventsEntity>();
		for (SS3Entity e : track.getEntities()) {
			// Only the first item of each stored entity becomes the line's value event, and any
			// further items are ignored.
			SS3Item item = e.getItems().get(0);
			CustomChainedEventsCollection collection = new CustomChainedEventsCollection();
			collection.setValueEvent(new ChainedEvent(item, segmentPanel));
			CustomLineChainedEventsEntity entity = new CustomLineChainedEventsEntity(collection, segmentPanel, this);
			// A null or empty parent ID leaves the choice to determineParentEntity. Otherwise the
			// parent is looked up by that ID in the parent field.
			if (e.getParentEntityID() == null || e.getParentEntityID().isEmpty())
				((CustomChainedEventsEntity) entity).determineParentEntity();
			else
				((CustomChainedEventsEntity) entity).setParentEntity(getParentField().getEntity(e.getParentEntityID()));
			entity.setID(e.getID());
			entity.setField(this);
			entity.setRefEntityId(e.getRefEntityId());
			chainedEvents.add(entity);
		}
		// The inherited collection is replaced as a whole, so entities built before this call are
		// dropped rather than merged.
		collection = new ChainedEventsEntityCollection(chainedEvents, segmentPanel);
	}
}
