package edu.bu.signstream.grepresentation.fields.glossField;

import edu.bu.signstream.common.util.Sorter;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.gestureField.Text_XYZ;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Bound;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.stream.Collectors;

/**
 * The gloss entities of one gloss track, kept linked to their neighbours in time, together with
 * the typed text of the track that is not yet anchored to a gloss.
 */
public class GlossChainedEventsEntityCollection {
	private ArrayList<GlossChainedEventsEntity> entities = new ArrayList<GlossChainedEventsEntity>();
	private EnteredText enteredText = null;
	private SignStreamSegmentPanel segmentPanel;

	public GlossChainedEventsEntityCollection(ArrayList<GlossChainedEventsEntity> entities, SignStreamSegmentPanel segmentPanel) {
		// The given list is kept, not copied, so the caller's list and this collection change
		// together.
		this.entities = entities;
		this.segmentPanel = segmentPanel;
		// The previous/next links are built at once, so the overlap checks can rely on them.
		sortEntities();
	}

	/**
	 * Links each timed entity to the one after it in time. Both the gloss links and the links of
	 * the chained-entity base class are set, since the base class checks overlaps with its own.
	 */
	public void sortEntities() {
		// A copy is sorted because sort drops untimed entries and reorders the list. The stored
		// list keeps its order and its untimed entities.
		ArrayList<GlossChainedEventsEntity> timed = new ArrayList<GlossChainedEventsEntity>(entities);
		sort(timed);
		// Only adjacent timed pairs are linked. Untimed entities, the first entity's previous link
		// and the last entity's next link are not touched here.
		for (int i = 0; i < timed.size() - 1; i++) {
			link(timed.get(i), timed.get(i + 1));
		}
	}

	/**
	 * Sets both kinds of neighbour links between two entities; either may be null.
	 */
	private static void link(GlossChainedEventsEntity previous, GlossChainedEventsEntity next) {
		if (previous != null) {
			previous.setNextEntity(next);
			((ChainedEventsEntity) previous).setNextEntity((ChainedEventsEntity) next);
		}
		if (next != null) {
			next.setPreviousEntity(previous);
			((ChainedEventsEntity) next).setPreviousEntity((ChainedEventsEntity) previous);
		}
	}

	/**
	 * The smallest start coordinate of an entity (at or after coord) or of a typed text (after
	 * coord); -1 when there is none.
	 */
	public double getNextEntityOrTextStartCoord(double coord) {
		// Example: entities start at 120 and 300, a typed word starts at 180, and coord is 150.
		// The result is 180.
		double smallestNextCoord = -1;
		for (GlossChainedEventsEntity entity : entities) {
			if (entity.getStartTimeInfo() == null) {
				continue;
			}
			double entityCoord = entity.getStartTimeCoordinate();
			if (smallestNextCoord == -1) {
				if (entityCoord >= coord)
					smallestNextCoord = entityCoord;
			} else if (entityCoord > coord && entityCoord < smallestNextCoord) {
				smallestNextCoord = entityCoord;
			}
		}
		if (enteredText != null) {
			for (Text_XYZ text : enteredText.getEnteredText()) {
				double textStartCoord = text.getStartCoord();
				if (textStartCoord > coord && (smallestNextCoord == -1 || textStartCoord < smallestNextCoord)) {
					smallestNextCoord = textStartCoord;
				}
			}
		}
		return smallestNextCoord;
	}

	/**
	 * The largest end coordinate of an entity (at or before coord) or start coordinate of a typed
	 * text (before coord); -1 when there is none.
	 */
	public double getPrevEntityOrTextStartCoord(double coord) {
		// Entity end coordinates are compared with text start coordinates. Example: entities end
		// at 80 and 200, a word starts at 120, and coord is 150. The result is 120.
		double largestPrevCoord = -1;
		for (GlossChainedEventsEntity entity : entities) {
			if (entity.getEndTimeInfo() == null) {
				continue;
			}
			double entityCoord = entity.getEndTimeCoordinate();
			if (largestPrevCoord == -1) {
				if (entityCoord <= coord)
					largestPrevCoord = entityCoord;
			} else if (entityCoord < coord && entityCoord > largestPrevCoord) {
				largestPrevCoord = entityCoord;
			}
		}
		if (enteredText != null) {
			for (Text_XYZ text : enteredText.getEnteredText()) {
				double textStartCoord = text.getStartCoord();
				if (textStartCoord < coord && (largestPrevCoord == -1 || textStartCoord > largestPrevCoord)) {
					largestPrevCoord = textStartCoord;
				}
			}
		}
		return largestPrevCoord;
	}

	/**
	 * The gloss starting soonest after the given time, or null.
	 */
	public GlossChainedEventsEntity getNextEntity(Time timeInfo) {
		GlossChainedEventsEntity nextEntity = null;
		for (GlossChainedEventsEntity entity : entities) {
			// The comparison is strict, so an entity starting exactly at the given time is neither
			// the next nor the previous one.
			if (entity.getStartTimeInfo() != null && entity.getStartTimeInfo().greaterThan(timeInfo)) {
				if (nextEntity == null || entity.getStartTimeInfo().lessThan(nextEntity.getStartTimeInfo()))
					nextEntity = entity;
			}
		}
		return nextEntity;
	}

	/**
	 * The gloss starting latest before the given time, or null.
	 */
	public GlossChainedEventsEntity getPreviousEntity(Time timeInfo) {
		GlossChainedEventsEntity prevEntity = null;
		for (GlossChainedEventsEntity entity : entities) {
			if (entity.getStartTimeInfo() != null && entity.getStartTimeInfo().lessThan(timeInfo)) {
				if (prevEntity == null || entity.getStartTimeInfo().greaterThan(prevEntity.getStartTimeInfo()))
					prevEntity = entity;
			}
		}
		return prevEntity;
	}

	/**
	 * The glosses that lie only partly inside the coordinate span [startCoord, endCoord]: they
	 * overlap it but start before it or end after it, so a compound selection cuts through them.
	 */
	public ArrayList<GlossChainedEventsEntity> getNotCompleteGlossEventsInInterval(int startCoord, int endCoord) {
		ArrayList<GlossChainedEventsEntity> cut = new ArrayList<GlossChainedEventsEntity>();
		for (GlossChainedEventsEntity entity : entities) {
			if (entity.getStartTimeInfo() == null || entity.getEndTimeInfo() == null) {
				continue;
			}
			double s = entity.getStartTimeCoordinate();
			double e = entity.getEndTimeCoordinate();
			// Example for span [100, 200]: 50–150 is cut, 120–180 is inside, and 200–250 only
			// touches the span but still counts as overlapping, so it is cut.
			boolean overlaps = s <= endCoord && e >= startCoord;
			boolean inside = s >= startCoord && e <= endCoord;
			if (overlaps && !inside) {
				cut.add(entity);
			}
		}
		return cut;
	}

	public ArrayList<GlossChainedEventsEntity> getEntitiesInInterval(Interval interval, Bound bound) {
		// Untimed entities are filtered out before overlaps is called on them.
		return entities.stream()
				.filter(e -> e.getStartTimeInfo() != null && e.getEndTimeInfo() != null && e.overlaps(interval, bound))
				.collect(Collectors.toCollection(ArrayList::new));
	}

	public ArrayList<GlossChainedEventsEntity> getEntitiesInInterval(Interval interval) {
		return entities.stream()
				.filter(e -> e.getStartTimeInfo() != null && e.getEndTimeInfo() != null && e.overlaps(interval))
				.collect(Collectors.toCollection(ArrayList::new));
	}

	/**
	 * Removes entities that miss a start or an end time.
	 */
	public void removeEmptyEntities() {
		// Entities are collected first and deleted afterwards. deleteEntity removes from the list
		// being iterated, which would throw ConcurrentModificationException.
		ArrayList<GlossChainedEventsEntity> entitiesToDelete = new ArrayList<GlossChainedEventsEntity>();
		for (GlossChainedEventsEntity entity : entities) {
			if (entity.getStartTimeInfo() == null || entity.getEndTimeInfo() == null) {
				entitiesToDelete.add(entity);
			}
		}
		for (GlossChainedEventsEntity entityToDelete : entitiesToDelete) {
			deleteEntity(entityToDelete);
		}
	}

	public void setEnteredTextObject(EnteredText enteredText) {
		this.enteredText = enteredText;
	}

	public EnteredText getEnteredText() {
		return enteredText;
	}

	public GlossChainedEventsEntity getEntityWithRefID(String refEntityId) {
		for (GlossChainedEventsEntity entity : entities) {
			// The match ignores case, and a null id matches nothing.
			if (refEntityId != null && refEntityId.equalsIgnoreCase(entity.getRefEntityId())) {
				return entity;
			}
		}
		return null;
	}

	/**
	 * The entity with the given id (case ignored), or null.
	 */
	public GlossChainedEventsEntity getEntity(String entityID) {
		if (entityID == null) {
			return null;
		}
		for (GlossChainedEventsEntity entity : entities) {
			if (entityID.equalsIgnoreCase(entity.getID())) {
				return entity;
			}
		}
		return null;
	}

	/**
	 * The live list: changes made by the caller change this collection.
	 */
	public ArrayList<GlossChainedEventsEntity> getEntities() {
		return entities;
	}

	public int size() {
		return entities.size();
	}

	/**
	 * Joins the neighbours of the entity to each other, then removes it (a null entry is just
	 * removed).
	 */
	public void deleteEntity(GlossChainedEventsEntity entity) {
		if (entity == null) {
			// Only the first null entry is removed.
			entities.remove(null);
			return;
		}
		// The neighbours are joined before the entity's own links are cleared, because they are
		// read from it.
		link(entity.getPreviousEntity(), entity.getNextEntity());
		entity.setPreviousEntity(null);
		entity.setNextEntity(null);
		((ChainedEventsEntity) entity).setPreviousEntity(null);
		((ChainedEventsEntity) entity).setNextEntity(null);
		entities.remove(entity);
	}

	public void unselect() {
		for (GlossChainedEventsEntity entity : entities) {
			entity.unselect();
		}
	}

	/**
	 * Adds the entity and splices it into the time chain after the latest entity starting at or
	 * before it.
	 */
	public void addEntity(GlossChainedEventsEntity entity) {
		GlossChainedEventsEntity previousEntity = null;
		GlossChainedEventsEntity nextEntity = null;
		// An untimed entity is added unlinked: link(null, entity) and link(entity, null) clear
		// both of its neighbour links.
		if (entity.getStartTimeInfo() != null) {
			for (GlossChainedEventsEntity ent : entities) {
				// Skipping the entity itself lets addEntity re-link an entity that is already in
				// the list.
				if (ent.getStartTimeInfo() == null || ent == entity) {
					continue;
				}
				// An existing entity with the same start becomes the previous one, so the new
				// entity is linked after it.
				if (ent.getStartTimeInfo().lessThanOrEq(entity.getStartTimeInfo())) {
					if (previousEntity == null || ent.getStartTimeInfo().greaterThan(previousEntity.getStartTimeInfo()))
						previousEntity = ent;
				} else if (nextEntity == null || ent.getStartTimeInfo().lessThan(nextEntity.getStartTimeInfo())) {
					nextEntity = ent;
				}
			}
		}
		// Together these two calls splice the entity in. previous.next and next.previous now point
		// at it instead of at each other.
		link(previousEntity, entity);
		link(entity, nextEntity);
		// This avoids a duplicate entry when an entity is added again to re-link it.
		if (!entities.contains(entity)) {
			entities.add(entity);
		}
	}

	/**
	 * The first entity (in list order) that contains the coordinate, or null.
	 */
	public GlossChainedEventsEntity getGlossChainedEventsEntityAt(double coordX) {
		for (GlossChainedEventsEntity entity : entities) {
			if (entity.getStartTimeInfo() != null && entity.contains(coordX))
				return entity;
		}
		return null;
	}

	public Event getSelectedEvent() {
		GlossChainedEventsEntity selectedEntity = getSelectedEntity();
		return (selectedEntity == null) ? null : selectedEntity.getSelectedEvent();
	}

	/**
	 * The first entity that is selected as a whole or holds a selected event, or null.
	 */
	public GlossChainedEventsEntity getSelectedEntity() {
		for (GlossChainedEventsEntity entity : entities) {
			if (entity.getSelectedEvent() != null) {
				return entity;
			}
		}
		return null;
	}

	public ChainedEvent getEventAt(double x) {
		GlossChainedEventsEntity entity = getGlossChainedEventsEntityAt(x);
		if (entity == null)
			return null;
		return entity.getChainedEventsCollection().getEventAt(x);
	}

	/**
	 * Sorts the given list by start time in place, dropping null and untimed entries.
	 */
	public void sort(ArrayList<GlossChainedEventsEntity> entitiesToSort) {
		HashMap<String, ArrayList<GlossChainedEventsEntity>> map = new HashMap<String, ArrayList<GlossChainedEventsEntity>>();
		ArrayList<Double> starts = new ArrayList<Double>();
		for (GlossChainedEventsEntity entity : entitiesToSort) {
			if (entity != null && entity.getStartTimeInfo() != null) {
				double startTime = entity.getStartTimeInfo().doubleValue();
				// entities sharing a start time are all kept, in list order
				map.computeIfAbsent(startTime + "", k -> new ArrayList<GlossChainedEventsEntity>()).add(entity);
				if (!starts.contains(startTime)) {
					starts.add(startTime);
				}
			}
		}
		double[] startTimes = new double[starts.size()];
		for (int i = 0; i < startTimes.length; i++) {
			startTimes[i] = starts.get(i);
		}
		Sorter.sort(startTimes);
		// The list is cleared only after every entry has been collected into the map, which now
		// holds the entities to put back.
		entitiesToSort.clear();
		for (double startTime : startTimes) {
			entitiesToSort.addAll(map.get(startTime + ""));
		}
	}
}
