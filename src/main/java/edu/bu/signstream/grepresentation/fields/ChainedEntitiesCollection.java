package edu.bu.signstream.grepresentation.fields;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * The chained entities of one track (non-manual chains, apexes), kept in time order. Each entity
 * is linked to its neighbours (previous/next entity), which the entities check their start and
 * end moves against, so they never overlap. Subclasses link their own entity type and hold the
 * event being drawn with the mouse.
 */
public abstract class ChainedEntitiesCollection<E extends EventsEntity> {

	protected final ArrayList<E> entities;

	protected final SignStreamSegmentPanel segmentPanel;

	protected ChainedEntitiesCollection(ArrayList<E> entities, SignStreamSegmentPanel segmentPanel) {
		// The list passed in is kept, not copied, and relink sorts it in place, so the caller's
		// list is reordered too. Null gives a fresh empty list.
		this.entities = (entities == null) ? new ArrayList<E>() : entities;
		this.segmentPanel = segmentPanel;
		// Entities come out of construction already sorted and linked.
		relink();
	}

	/** Sets the entity's previous and next entity. */
	protected abstract void link(E entity, E previous, E next);

	/** The entity's value that must be valid for it to be saved: its text value, or its value or text value. */
	protected abstract Event savedValue(E entity, boolean textValue);

	/**
	 * Sorts the entities by start (entities without a start go last) and links each to the ones
	 * before and after it.
	 */
	public void relink() {
		// List.sort is stable, so entities with equal starts keep their relative order. Entities
		// without a start go last but are still linked to their neighbours.
		entities.sort(Comparator.comparing(E::getStartTimeInfo, Comparator.nullsLast(Time::compareTo)));
		for (int i = 0; i < entities.size(); i++) {
			link(entities.get(i), i > 0 ? entities.get(i - 1) : null,
					i < entities.size() - 1 ? entities.get(i + 1) : null);
		}
	}

	/** Adds the entity in time order and relinks the neighbours. */
	public void addEntity(E entity) {
		// contains uses equals, so adding the same entity twice does nothing.
		if (entity == null || entities.contains(entity)) {
			return;
		}
		entities.add(entity);
		relink();
	}

	/** Removes the entity and joins its neighbours. */
	public void deleteEntity(E entity) {
		if (entities.remove(entity)) {
			// Clears the removed entity's links so that it no longer refers to its old neighbours.
			// relink then joins the previous and next entities.
			link(entity, null, null);
			relink();
		}
	}

	/** The live, time-ordered list. */
	public ArrayList<E> getEntities() {
		return entities;
	}

	public int size() {
		return entities.size();
	}

	public E getEntity(String entityID) {
		if (entityID == null) {
			return null;
		}
		for (E entity : entities) {
			// Ids match ignoring case.
			if (entityID.equalsIgnoreCase(entity.getID())) {
				return entity;
			}
		}
		return null;
	}

	public E getEntityWithRefID(String refEntityID) {
		if (refEntityID == null) {
			return null;
		}
		for (E entity : entities) {
			if (refEntityID.equalsIgnoreCase(entity.getRefEntityId())) {
				return entity;
			}
		}
		return null;
	}

	/** The entity that has an event under pixel x, or null. */
	protected E getEntityAt(double x) {
		for (E entity : entities) {
			// When events overlap in pixels (one-frame events are widened by 5 pixels), the
			// earliest entity in time order wins.
			if (entity.getEventAt(x) != null) {
				return entity;
			}
		}
		return null;
	}

	/** The event under pixel x, or null. */
	public Event getEventAt(double x) {
		for (E entity : entities) {
			Event event = entity.getEventAt(x);
			if (event != null) {
				return event;
			}
		}
		return null;
	}

	/** The entity selected as a whole or holding the selected event, or null. */
	public E getSelectedEntity() {
		for (E entity : entities) {
			// A whole-entity selection is found because getSelectedEvent returns the entity itself
			// then.
			if (entity.getSelectedEvent() != null) {
				return entity;
			}
		}
		return null;
	}

	public Event getSelectedEvent() {
		E entity = getSelectedEntity();
		return entity == null ? null : entity.getSelectedEvent();
	}

	/** Selects the event under pixel x, if any. */
	public void selectEntity(int x) {
		E entity = getEntityAt(x);
		if (entity != null) {
			entity.selectEvent(x);
		}
	}

	public void unselect() {
		for (E entity : entities) {
			entity.unselect();
		}
	}

	public void reset() {
		for (E entity : entities) {
			entity.reset();
		}
	}

	/** The entity starting soonest after the time, or null. */
	public E getNextEntity(Time timeInfo) {
		for (E entity : entities) {
			Time start = entity.getStartTimeInfo();
			// Strictly after: an entity starting exactly at the time is not next. Because the list
			// is sorted, the first match is the soonest.
			if (start != null && start.greaterThan(timeInfo)) {
				return entity;
			}
		}
		return null;
	}

	/** The entity starting latest at or before the time, or null. */
	public E getPreviousEntity(Time timeInfo) {
		E previous = null;
		for (E entity : entities) {
			Time start = entity.getStartTimeInfo();
			// Because the list is sorted, the last match is the latest start. With equal starts,
			// the one later in the list wins.
			if (start != null && start.lessThanOrEq(timeInfo)) {
				previous = entity;
			}
		}
		return previous;
	}

	/** The entities sharing an instant with the interval. */
	public ArrayList<E> getEntitiesInInterval(Interval interval) {
		ArrayList<E> list = new ArrayList<E>();
		for (E entity : entities) {
			if (entity.overlaps(interval)) {
				list.add(entity);
			}
		}
		return list;
	}

	/** Removes entities that no longer have any event. */
	public void removeEmptyEntities() {
		// Collected first because deleteEntity changes the list, and removing while iterating it
		// would throw ConcurrentModificationException.
		ArrayList<E> empty = new ArrayList<E>();
		for (E entity : entities) {
			if (entity.getFirstEvent() == null || entity.getLastEvent() == null) {
				empty.add(entity);
			}
		}
		for (E entity : empty) {
			deleteEntity(entity);
		}
	}

	/**
	 * Removes entities that cannot be saved on this field: those without a value or text value
	 * (on the hand fields 10501/10502: without a text value), and those whose value ends before it
	 * starts.
	 */
	public void deleteInvalidEntities(String fieldID) {
		// On the two hand fields only the text value is checked; on other fields, the value or the
		// text value.
		boolean textField = Util.DOM_HAND_FIELD_ID.equals(fieldID) || Util.NDOM_HAND_FIELD_ID.equals(fieldID);
		ArrayList<E> invalid = new ArrayList<E>();
		for (E entity : entities) {
			Event value = savedValue(entity, textField);
			if (value == null || value.getStartTimeInfo() == null || value.getEndTimeInfo() == null
					|| value.getEndTimeInfo().lessThan(value.getStartTimeInfo())) {
				invalid.add(entity);
			}
		}
		for (E entity : invalid) {
			deleteEntity(entity);
		}
	}

	/** Earliest start (legacy movie time); 0 without entities. */
	public double getStartTime() {
		Time t = getStartTimeInfo();
		// 0 for no entities, which cannot be told apart from a start at 0.
		return t == null ? 0 : t.doubleValue();
	}

	public double getEndTime() {
		Time t = getEndTimeInfo();
		return t == null ? 0 : t.doubleValue();
	}

	public double getStartTimeCoordinate() {
		Time t = getStartTimeInfo();
		// Also 0 pixels without entities. Pixels depend on the current zoom, so they are computed
		// each time and not stored.
		return t == null ? 0 : segmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(t);
	}

	public double getEndTimeCoordinate() {
		Time t = getEndTimeInfo();
		return t == null ? 0 : segmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(t);
	}

	private Time getStartTimeInfo() {
		Time start = null;
		for (E entity : entities) {
			Time t = entity.getStartTimeInfo();
			if (t != null && (start == null || t.lessThan(start))) {
				start = t;
			}
		}
		return start;
	}

	private Time getEndTimeInfo() {
		Time end = null;
		for (E entity : entities) {
			Time t = entity.getEndTimeInfo();
			if (t != null && (end == null || t.greaterThan(end))) {
				end = t;
			}
		}
		return end;
	}

	/** Draws the entities that have events. */
	public void paint(Graphics2D g2d, double Y, Font font) {
		for (E entity : entities) {
			// Entities left without events are skipped rather than painted.
			if (entity.getFirstEvent() != null) {
				entity.paint(g2d, Y, font);
			}
		}
	}
}
