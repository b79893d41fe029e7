package edu.bu.signstream.grepresentation.fields.nonManualField;

import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * The chained entities of one non-manual track, kept in time order. Each entity is linked to its
 * neighbours (previous/next entity), which is what the entities check their start and end moves
 * against, so chains never overlap. It also holds the new chain being drawn with the mouse.
 */
public class ChainedEventsEntityCollection {

	private final ArrayList<ChainedEventsEntity> entities;

	private final SignStreamSegmentPanel segmentPanel;

	/** The chain being drawn, or null. */
	private NewChainedEvent newChainedEvent = null;

	public ChainedEventsEntityCollection(ArrayList<ChainedEventsEntity> entities, SignStreamSegmentPanel segmentPanel) {
		this.entities = (entities == null) ? new ArrayList<ChainedEventsEntity>() : entities;
		this.segmentPanel = segmentPanel;
		relink();
	}

	/**
	 * Sorts the entities by start (entities without a start go last) and links each to the ones
	 * before and after it.
	 */
	public void relink() {
		entities.sort(Comparator.comparing(ChainedEventsEntity::getStartTimeInfo,
				Comparator.nullsLast(Time::compareTo)));
		for (int i = 0; i < entities.size(); i++) {
			ChainedEventsEntity entity = entities.get(i);
			entity.setPreviousEntity(i > 0 ? entities.get(i - 1) : null);
			entity.setNextEntity(i < entities.size() - 1 ? entities.get(i + 1) : null);
		}
	}

	/** Adds the entity in time order and relinks the neighbours. */
	public void addEntity(ChainedEventsEntity entity) {
		if (entity == null || entities.contains(entity)) {
			return;
		}
		entities.add(entity);
		relink();
	}

	/** Removes the entity and joins its neighbours. */
	public void deleteEntity(ChainedEventsEntity entity) {
		if (entities.remove(entity)) {
			entity.setPreviousEntity(null);
			entity.setNextEntity(null);
			relink();
		}
	}

	/** The live, time-ordered list. */
	public ArrayList<ChainedEventsEntity> getEntities() {
		return entities;
	}

	public int size() {
		return entities.size();
	}

	public ChainedEventsEntity getEntity(String entityID) {
		if (entityID == null) {
			return null;
		}
		for (ChainedEventsEntity entity : entities) {
			if (entityID.equalsIgnoreCase(entity.getID())) {
				return entity;
			}
		}
		return null;
	}

	public ChainedEventsEntity getEntityWithRefID(String refEntityID) {
		if (refEntityID == null) {
			return null;
		}
		for (ChainedEventsEntity entity : entities) {
			if (refEntityID.equalsIgnoreCase(entity.getRefEntityId())) {
				return entity;
			}
		}
		return null;
	}

	/** The entity that has an event under pixel x, or null. */
	public ChainedEventsEntity getChainedEventsEntityAt(double x) {
		for (ChainedEventsEntity entity : entities) {
			if (entity.getEventAt(x) != null) {
				return entity;
			}
		}
		return null;
	}

	/** The event under pixel x, or null. */
	public ChainedEvent getEventAt(double x) {
		for (ChainedEventsEntity entity : entities) {
			Event event = entity.getEventAt(x);
			if (event != null) {
				return (ChainedEvent) event;
			}
		}
		return null;
	}

	/** The entity selected as a whole or holding the selected event, or null. */
	public ChainedEventsEntity getSelectedEntity() {
		for (ChainedEventsEntity entity : entities) {
			if (entity.getSelectedEvent() != null) {
				return entity;
			}
		}
		return null;
	}

	public Event getSelectedEvent() {
		ChainedEventsEntity entity = getSelectedEntity();
		return entity == null ? null : entity.getSelectedEvent();
	}

	/** Selects the event under pixel x, if any. */
	public void selectEntity(int x) {
		ChainedEventsEntity entity = getChainedEventsEntityAt(x);
		if (entity != null) {
			entity.selectEvent(x);
		}
	}

	public void unselect() {
		for (ChainedEventsEntity entity : entities) {
			entity.unselect();
		}
	}

	public void reset() {
		for (ChainedEventsEntity entity : entities) {
			entity.reset();
		}
	}

	public NewChainedEvent getNewChainedEvent() {
		return newChainedEvent;
	}

	public void setNewChainedEvent(NewChainedEvent newChainedEvent) {
		this.newChainedEvent = newChainedEvent;
	}

	/** The entity starting soonest after the time, or null. */
	public ChainedEventsEntity getNextEntity(Time timeInfo) {
		for (ChainedEventsEntity entity : entities) {
			Time start = entity.getStartTimeInfo();
			if (start != null && start.greaterThan(timeInfo)) {
				return entity;
			}
		}
		return null;
	}

	/** The entity starting latest at or before the time, or null. */
	public ChainedEventsEntity getPreviousEntity(Time timeInfo) {
		ChainedEventsEntity previous = null;
		for (ChainedEventsEntity entity : entities) {
			Time start = entity.getStartTimeInfo();
			if (start != null && start.lessThanOrEq(timeInfo)) {
				previous = entity;
			}
		}
		return previous;
	}

	/** The entities sharing an instant with the interval. */
	public ArrayList<ChainedEventsEntity> getEntitiesInInterval(Interval interval) {
		ArrayList<ChainedEventsEntity> list = new ArrayList<ChainedEventsEntity>();
		for (ChainedEventsEntity entity : entities) {
			if (entity.overlaps(interval)) {
				list.add(entity);
			}
		}
		return list;
	}

	/** Removes entities that no longer have any event. */
	public void removeEmptyEntities() {
		ArrayList<ChainedEventsEntity> empty = new ArrayList<ChainedEventsEntity>();
		for (ChainedEventsEntity entity : entities) {
			if (entity.getFirstEvent() == null || entity.getLastEvent() == null) {
				empty.add(entity);
			}
		}
		for (ChainedEventsEntity entity : empty) {
			deleteEntity(entity);
		}
	}

	/**
	 * Removes entities that cannot be saved on this field: those without a value (for the hand
	 * gloss fields 10501/10502: without a text value), and those whose value ends before it starts.
	 */
	public void deleteInvalidEntities(String fieldID) {
		boolean textField = "10501".equals(fieldID) || "10502".equals(fieldID);
		ArrayList<ChainedEventsEntity> invalid = new ArrayList<ChainedEventsEntity>();
		for (ChainedEventsEntity entity : entities) {
			Event value = textField ? entity.getTextValue() : entity.getValueOrTextValueEvent();
			if (value == null || value.getStartTimeInfo() == null || value.getEndTimeInfo() == null
					|| value.getEndTimeInfo().lessThan(value.getStartTimeInfo())) {
				invalid.add(entity);
			}
		}
		for (ChainedEventsEntity entity : invalid) {
			deleteEntity(entity);
		}
	}

	/** Earliest start (legacy movie time); 0 without entities. */
	public double getStartTime() {
		Time t = getStartTimeInfo();
		return t == null ? 0 : t.doubleValue();
	}

	public double getEndTime() {
		Time t = getEndTimeInfo();
		return t == null ? 0 : t.doubleValue();
	}

	public double getStartTimeCoordinate() {
		Time t = getStartTimeInfo();
		return t == null ? 0 : segmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(t);
	}

	public double getEndTimeCoordinate() {
		Time t = getEndTimeInfo();
		return t == null ? 0 : segmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(t);
	}

	private Time getStartTimeInfo() {
		Time start = null;
		for (ChainedEventsEntity entity : entities) {
			Time t = entity.getStartTimeInfo();
			if (t != null && (start == null || t.lessThan(start))) {
				start = t;
			}
		}
		return start;
	}

	private Time getEndTimeInfo() {
		Time end = null;
		for (ChainedEventsEntity entity : entities) {
			Time t = entity.getEndTimeInfo();
			if (t != null && (end == null || t.greaterThan(end))) {
				end = t;
			}
		}
		return end;
	}

	/** Draws the entities, then the chain being drawn. */
	public void paint(Graphics2D g2d, double Y, Font font) {
		for (ChainedEventsEntity entity : entities) {
			if (entity.getFirstEvent() != null) {
				entity.paint(g2d, Y, font);
			}
		}
		if (newChainedEvent != null) {
			segmentPanel.getPainter().drawNewEvent(newChainedEvent, g2d, Y);
		}
	}
}
