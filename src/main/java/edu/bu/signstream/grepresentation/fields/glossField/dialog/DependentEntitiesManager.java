package edu.bu.signstream.grepresentation.fields.glossField.dialog;

import edu.bu.signstream.grepresentation.fields.EventsEntity;

import java.util.ArrayList;

/**
 * Looks up, among the entities that depend on one gloss or gesture (hand, handshape, partner,
 * location, sign type), the one that lives on a given field.
 */
public class DependentEntitiesManager {

	private final ArrayList<EventsEntity> dependentEntities;

	public DependentEntitiesManager(ArrayList<EventsEntity> dependentEntities) {
		// A null list is taken as empty, so lookups return null instead of failing. A list that is
		// passed is kept as given, not copied.
		this.dependentEntities = (dependentEntities == null) ? new ArrayList<EventsEntity>() : dependentEntities;
	}

	/**
	 * Returns the first dependent entity whose field has the given id (case ignored), or null when
	 * none has or the id is null.
	 */
	public EventsEntity getEventsEntityWithFieldID(String fieldID) {
		if (fieldID == null) {
			return null;
		}
		for (EventsEntity entity : dependentEntities) {
			// Null entries and entries without a field are skipped, not matched.
			if (entity != null && entity.getField() != null && fieldID.equalsIgnoreCase(entity.getField().getFieldID())) {
				return entity;
			}
		}
		return null;
	}
}
