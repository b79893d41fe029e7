package edu.bu.signstream.grepresentation.fields.apexField;

import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * The apex entities of one apex track, kept in time order. Each entity is linked to its
 * neighbours (previous/next entity), which its onset/offset additions and edge moves are checked
 * against, so apexes never overlap. It also holds the apex being drawn with the mouse.
 */
public class ChainedApexEventsEntityCollection {

	private final ArrayList<ChainedApexEventsEntity> entities;

	private final SignStreamSegmentPanel segmentPanel;

	/** The apex being drawn, or null. */
	private NewChainedApexEvent newChainedApexEvent = null;

	public ChainedApexEventsEntityCollection(ArrayList<ChainedApexEventsEntity> entities, SignStreamSegmentPanel segmentPanel) {
		this.entities = (entities == null) ? new ArrayList<ChainedApexEventsEntity>() : entities;
		this.segmentPanel = segmentPanel;
		relink();
	}

	/**
	 * Sorts the entities by start (entities without a start go last) and links each to the ones
	 * before and after it.
	 */
	private void relink() {
		entities.sort(Comparator.comparing(ChainedApexEventsEntity::getStartTimeInfo,
				Comparator.nullsLast(Time::compareTo)));
		for (int i = 0; i < entities.size(); i++) {
			ChainedApexEventsEntity entity = entities.get(i);
			entity.setPreviousEntity(i > 0 ? entities.get(i - 1) : null);
			entity.setNextEntity(i < entities.size() - 1 ? entities.get(i + 1) : null);
		}
	}

	/** Adds the entity in time order and relinks the neighbours. */
	public void addEntity(ChainedApexEventsEntity entity) {
		if (entity == null || entities.contains(entity)) {
			return;
		}
		entities.add(entity);
		relink();
	}

	/** Removes the entity and joins its neighbours. */
	public void deleteEntity(ChainedApexEventsEntity entity) {
		if (entities.remove(entity)) {
			entity.setPreviousEntity(null);
			entity.setNextEntity(null);
			relink();
		}
	}

	/** The live, time-ordered list. */
	public ArrayList<ChainedApexEventsEntity> getEntities() {
		return entities;
	}

	public int size() {
		return entities.size();
	}

	public ChainedApexEventsEntity getEntity(String entityID) {
		if (entityID == null) {
			return null;
		}
		for (ChainedApexEventsEntity entity : entities) {
			if (entityID.equalsIgnoreCase(entity.getID())) {
				return entity;
			}
		}
		return null;
	}

	public ChainedApexEventsEntity getEntityWithRefID(String refEntityID) {
		if (refEntityID == null) {
			return null;
		}
		for (ChainedApexEventsEntity entity : entities) {
			if (refEntityID.equalsIgnoreCase(entity.getRefEntityId())) {
				return entity;
			}
		}
		return null;
	}

	/** The entity that has an event under pixel x, or null. */
	public ChainedApexEventsEntity getChainedApexEventsEntityAt(double x) {
		for (ChainedApexEventsEntity entity : entities) {
			if (entity.getEventAt(x) != null) {
				return entity;
			}
		}
		return null;
	}

	/** The event under pixel x, or null. */
	public ChainedApexEvent getEventAt(double x) {
		for (ChainedApexEventsEntity entity : entities) {
			Event event = entity.getEventAt(x);
			if (event != null) {
				return (ChainedApexEvent) event;
			}
		}
		return null;
	}

	/** The entity holding the selected event, or null. */
	public ChainedApexEventsEntity getSelectedEntity() {
		for (ChainedApexEventsEntity entity : entities) {
			if (entity.getSelectedEvent() != null) {
				return entity;
			}
		}
		return null;
	}

	public Event getSelectedEvent() {
		ChainedApexEventsEntity entity = getSelectedEntity();
		return entity == null ? null : entity.getSelectedEvent();
	}

	/** Selects the event under pixel x, if any. */
	public void selectEntity(int x) {
		ChainedApexEventsEntity entity = getChainedApexEventsEntityAt(x);
		if (entity != null) {
			entity.selectEvent(x);
		}
	}

	public void unselect() {
		for (ChainedApexEventsEntity entity : entities) {
			entity.unselect();
		}
	}

	public void reset() {
		for (ChainedApexEventsEntity entity : entities) {
			entity.reset();
		}
	}

	public NewChainedApexEvent getNewChainedApexEvent() {
		return newChainedApexEvent;
	}

	public void setNewChainedApexEvent(NewChainedApexEvent newChainedApexEvent) {
		this.newChainedApexEvent = newChainedApexEvent;
	}

	/** The entity starting soonest after the time, or null. */
	public ChainedApexEventsEntity getNextEntity(Time timeInfo) {
		for (ChainedApexEventsEntity entity : entities) {
			Time start = entity.getStartTimeInfo();
			if (start != null && start.greaterThan(timeInfo)) {
				return entity;
			}
		}
		return null;
	}

	/** The entity starting latest at or before the time, or null. */
	public ChainedApexEventsEntity getPreviousEntity(Time timeInfo) {
		ChainedApexEventsEntity previous = null;
		for (ChainedApexEventsEntity entity : entities) {
			Time start = entity.getStartTimeInfo();
			if (start != null && start.lessThanOrEq(timeInfo)) {
				previous = entity;
			}
		}
		return previous;
	}

	/** The entities sharing an instant with the interval. */
	public ArrayList<ChainedApexEventsEntity> getEntitiesInInterval(Interval interval) {
		ArrayList<ChainedApexEventsEntity> list = new ArrayList<ChainedApexEventsEntity>();
		for (ChainedApexEventsEntity entity : entities) {
			if (entity.overlaps(interval)) {
				list.add(entity);
			}
		}
		return list;
	}

	/** Removes entities that no longer have any event. */
	public void removeEmptyEntities() {
		ArrayList<ChainedApexEventsEntity> empty = new ArrayList<ChainedApexEventsEntity>();
		for (ChainedApexEventsEntity entity : entities) {
			if (entity.getFirstEvent() == null || entity.getLastEvent() == null) {
				empty.add(entity);
			}
		}
		for (ChainedApexEventsEntity entity : empty) {
			deleteEntity(entity);
		}
	}

	/**
	 * Removes entities that cannot be saved on this track: those without a value or text value
	 * (on the hand tracks 10501/10502: without a text value), and those whose value ends before it
	 * starts.
	 */
	public void deleteInvalidEntities(String fieldID) {
		boolean textField = "10501".equals(fieldID) || "10502".equals(fieldID);
		ArrayList<ChainedApexEventsEntity> invalid = new ArrayList<ChainedApexEventsEntity>();
		for (ChainedApexEventsEntity entity : entities) {
			Event value = textField ? entity.getTextValue() : entity.getValueOrTextValueEvent();
			if (value == null || value.getStartTimeInfo() == null || value.getEndTimeInfo() == null
					|| value.getEndTimeInfo().lessThan(value.getStartTimeInfo())) {
				invalid.add(entity);
			}
		}
		for (ChainedApexEventsEntity entity : invalid) {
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
		for (ChainedApexEventsEntity entity : entities) {
			Time t = entity.getStartTimeInfo();
			if (t != null && (start == null || t.lessThan(start))) {
				start = t;
			}
		}
		return start;
	}

	private Time getEndTimeInfo() {
		Time end = null;
		for (ChainedApexEventsEntity entity : entities) {
			Time t = entity.getEndTimeInfo();
			if (t != null && (end == null || t.greaterThan(end))) {
				end = t;
			}
		}
		return end;
	}

	/** Draws the entities, then the apex being drawn. */
	public void paint(Graphics2D g2d, double Y, Font font) {
		for (ChainedApexEventsEntity entity : entities) {
			if (entity.getFirstEvent() != null) {
				entity.paint(g2d, Y, font);
			}
		}
		if (newChainedApexEvent != null) {
			segmentPanel.getPainter().drawNewEvent(newChainedApexEvent, g2d, Y);
		}
	}
}
