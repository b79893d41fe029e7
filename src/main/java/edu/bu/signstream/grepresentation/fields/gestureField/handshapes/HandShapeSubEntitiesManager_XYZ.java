package edu.bu.signstream.grepresentation.fields.gestureField.handshapes;

import edu.bu.signstream.grepresentation.fields.Event;

import java.util.ArrayList;

/**
 * Holds the sub-entities of one gesture handshape entity and answers event queries across all
 * of their events together. The first sub-entity is the super entity (the handshapes from the
 * start to the end of the gesture).
 */
public class HandShapeSubEntitiesManager_XYZ {

	private final ArrayList<HandShapeSubEntity_XYZ> collection = new ArrayList<HandShapeSubEntity_XYZ>();

	/**
	 * The first sub-entity added; throws when there is none yet.
	 */
	public HandShapeSubEntity_XYZ getSuperEntity() {
		return collection.get(0);
	}

	public void addSubEntity(HandShapeSubEntity_XYZ entity) {
		// Order of addition matters: the first one added becomes the super entity and wins ties in
		// every query below.
		collection.add(entity);
	}

	/** The live list of sub-entities. */
	public ArrayList<HandShapeSubEntity_XYZ> getSubEntities() {
		return collection;
	}

	/**
	 * The earliest first event over the sub-entities (by end time, as handshape events are
	 * points); null when no sub-entity has an event.
	 */
	public Event getFirstEvent() {
		Event first = null;
		for (HandShapeSubEntity_XYZ subEnt : collection) {
			Event event = subEnt.getFirstEvent();
			// A strict comparison, so on equal times the event of the earlier sub-entity is kept.
			if (event != null && (first == null
					|| event.getEndTimeInfo().doubleValue() < first.getEndTimeInfo().doubleValue())) {
				first = event;
			}
		}
		return first;
	}

	/**
	 * The latest last event over the sub-entities (by start time); null when no sub-entity has an
	 * event.
	 */
	public Event getLastEvent() {
		Event last = null;
		for (HandShapeSubEntity_XYZ subEnt : collection) {
			Event event = subEnt.getLastEvent();
			if (event != null && (last == null
					|| event.getStartTimeInfo().doubleValue() > last.getStartTimeInfo().doubleValue())) {
				last = event;
			}
		}
		return last;
	}

	/** Selects the first sub-entity that has a selected event; true when one was found. */
	public boolean selectEntityIfEventSelected() {
		for (HandShapeSubEntity_XYZ subEnt : collection) {
			if (subEnt.getSelectedEvent() != null) {
				// Stops at the first match and returns that sub-entity's own select() result.
				return subEnt.select();
			}
		}
		return false;
	}

	/** Selects the first event of the first selected sub-entity. */
	public boolean selectEventIfEntitySelected() {
		for (HandShapeSubEntity_XYZ subEnt : collection) {
			if (subEnt.isSelected()) {
				Event first = subEnt.getFirstEvent();
				// Only the first selected sub-entity is tried; if it has no events, the answer is
				// false even when a later one has events.
				return (first != null) && first.select();
			}
		}
		return false;
	}

	public boolean unselectEntity() {
		for (HandShapeSubEntity_XYZ subEnt : collection) {
			subEnt.unselect();
		}
		// Always true, even with no sub-entities.
		return true;
	}

	/** The first selected event in sub-entity order, or null. */
	public Event getSelectedEvent() {
		for (HandShapeSubEntity_XYZ subEnt : collection) {
			Event event = subEnt.getSelectedEvent();
			if (event != null) {
				return event;
			}
		}
		return null;
	}

	public void reset() {
		for (HandShapeSubEntity_XYZ subEnt : collection) {
			subEnt.reset();
		}
	}

	/** Drops all sub-entities. */
	public boolean clear() {
		// The sub-entities are dropped as they are, neither unselected nor reset.
		collection.clear();
		return true;
	}

	/**
	 * The event under pixel x; where events overlap, the earlier sub-entity wins.
	 */
	public Event getEventAt(double x) {
		for (HandShapeSubEntity_XYZ subEnt : collection) {
			Event event = subEnt.getEventAt(x);
			if (event != null) {
				return event;
			}
		}
		return null;
	}

	/**
	 * A new flat list of the events of all sub-entities, in sub-entity order.
	 */
	public ArrayList<HandShapeEvent_XYZ> getEvents() {
		ArrayList<HandShapeEvent_XYZ> list = new ArrayList<HandShapeEvent_XYZ>();
		for (HandShapeSubEntity_XYZ subEnt : collection) {
			// Each sub-entity's events keep their own order; the combined list is not re-sorted by
			// time.
			list.addAll(subEnt.getEvents());
		}
		return list;
	}
}
