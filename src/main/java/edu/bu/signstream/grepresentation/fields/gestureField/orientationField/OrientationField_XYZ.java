/*
 * Holds the orientation entities of one track row and answers the timeline's questions about them:
 * which entity or event lies at a coordinate, which entity comes before or after another, whether
 * an interval is free, and which entity is selected. Entities come either from a plain track,
 * giving one entity that holds all its values, or from a stored track, giving one entity per
 * stored entity with its parent looked up or derived. Lookups scan the list in insertion order and
 * return the first match, so list order decides ties. Edge drags on the selected entity are
 * checked against the unselected entities before the selected event moves.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.orientationField;

import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.vo.Track;
import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.EventsIterator;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Bound;
import edu.bu.signstream.time.Interval;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

/* XYZ is for 3 dimensions */
public class OrientationField_XYZ extends Field {
  private static final long serialVersionUID = 1L;
  private ArrayList<OrientationEntity_XYZ> entities;

  public OrientationField_XYZ(Track systemTrack, SignStreamSegmentPanel container,
      PresentationField presentationField) {
    super(container, presentationField);
    this.entities = new ArrayList();
    this.track = systemTrack;
    // Every track value goes into this single entity in track order, and its parent is derived
    // only after all values are added.
    OrientationEntity_XYZ hsEntity = new OrientationEntity_XYZ(container, this);
    hsEntity.setField(this);
    ArrayList trackValues = systemTrack.getTrackValues();
    for (int i = 0; i < trackValues.size(); i++) {
      TrackValue trackValue = (TrackValue) trackValues.get(i);
      hsEntity.addOrientation(trackValue);
    }
    hsEntity.determineParentEntity();
    this.entities.add(hsEntity);
  }

  public OrientationField_XYZ(SS3Track ss3track, SignStreamSegmentPanel container,
      PresentationField presentationField) {
    super(container, presentationField);
    this.entities = new ArrayList();
    this.ss3Track = ss3track;
    ArrayList ent = this.ss3Track.getEntities();
    for (int j = 0; j < ent.size(); j++) {
      Object obj = ent.get(j);
      SS3Entity entity = (SS3Entity) obj;
      OrientationEntity_XYZ hsEntity = new OrientationEntity_XYZ(ss3track.getId(), entity, container, this);
      hsEntity.setField(this);
      hsEntity.setID(entity.getID());
      hsEntity.setRefEntityId(entity.getRefEntityId());
      // A null or empty stored parent ID makes the entity derive its own parent; otherwise the
      // parent is found by that ID in the parent field.
      if (entity.getParentEntityID() == null || entity.getParentEntityID().isEmpty()) {
        hsEntity.determineParentEntity();
      } else {
        hsEntity.setParentEntity(getParentField().getEntity(entity.getParentEntityID()));
      }
      this.entities.add(hsEntity);
    }
  }

  public ArrayList getEntities() {
    return entities;
  }

  /**
   * Picks the entity whose start is the smallest one at or after the base entity's end; e.g. base
   * ends at 50 and others start at 40, 60 and 80, so 60 wins. Returns null when none qualifies.
   */
  public OrientationEntity_XYZ getNextOrientationEntity_XYZ(OrientationEntity_XYZ baseEntity) {
    OrientationEntity_XYZ nextEntity = baseEntity;
    double endTimeCoordToCompare = baseEntity.getEndTimeCoordinate();
    for (int i = 0; i < entities.size(); i++) {
      OrientationEntity_XYZ ent = entities.get(i);
      double coord = ent.getStartTimeCoordinate();
      // The strict comparison keeps the earlier listed entity when two share the same start.
      if (ent != baseEntity && coord >= endTimeCoordToCompare
          && (nextEntity == baseEntity || coord < nextEntity.getStartTimeCoordinate())) {
        nextEntity = ent;
      }
    }
    if (nextEntity == baseEntity) {
      return null;
    }
    return nextEntity;
  }

  /**
   * Mirror of the next lookup: picks the entity with the largest end at or before the base
   * entity's start, or null when there is none.
   */
  public OrientationEntity_XYZ getPreviousOrientationEntity_XYZ(OrientationEntity_XYZ baseEntity) {
    OrientationEntity_XYZ prevEntity = baseEntity;
    double startTimeCoordToCompare = baseEntity.getStartTimeCoordinate();
    // Empty entities are pruned first so a husk with no first or last event can't be chosen.
    deleteEmptyEntities();
    for (int i = 0; i < entities.size(); i++) {
      OrientationEntity_XYZ ent = entities.get(i);
      double coord = ent.getEndTimeCoordinate();
      if (ent != baseEntity && coord <= startTimeCoordToCompare
          && (prevEntity == baseEntity || coord > prevEntity.getEndTimeCoordinate())) {
        prevEntity = ent;
      }
    }
    if (prevEntity == baseEntity) {
      return null;
    }
    return prevEntity;
  }

  public void deleteEmptyEntities() {
    for (int i = 0; i < entities.size(); i++) {
      OrientationEntity_XYZ entity = entities.get(i);
      if (entity.getEvents().isEmpty()
          || entity.getFirstOrientationEvent_XYZ() == null || entity.getLastOrientationEvent_XYZ() == null) {
        entities.remove(entity);
        // Removing shifts later entities down one slot, so the index steps back to re-check the
        // one now at i.
        i--;
      }
    }
  }

  /**
   * Events are flattened in entity list order, then in each entity's own order.
   */
  public EventsIterator getEventsIterator() {
    ArrayList events = new ArrayList();
    for (int i = 0; i < entities.size(); i++) {
      OrientationEntity_XYZ entity = entities.get(i);
      events.addAll(entity.getEvents());
    }
    return (new EventsIterator(events));
  }

  public boolean isIntervalEmpty(Interval interval) {
    // Entities with null time info are pruned first, so they neither count as overlapping nor
    // throw inside overlaps.
    removeEmptyEntities();
    // True when no remaining entity overlaps the interval, and also when the list is empty.
    return (!(entities.stream().anyMatch(e -> e.overlaps(interval))));
  }

  private void removeEmptyEntities() {
    ArrayList<OrientationEntity_XYZ> entitiesToDelete = new ArrayList<>();
    Iterator iter = entities.listIterator();
    while (iter.hasNext()) {
      OrientationEntity_XYZ entity = (OrientationEntity_XYZ) iter.next();
      try {
        entity.getStartTimeInfo().doubleValue();
        entity.getEndTimeInfo().doubleValue();
      } catch (NullPointerException ex) { // delete entity that might be left from before, with null values
        entitiesToDelete.add(entity);
      }
    }
    // Removal waits until iteration ends, because removing from the list during the iterator loop
    // would break it.
    for (OrientationEntity_XYZ toDelete : entitiesToDelete) {
      entities.remove(toDelete);
    }
  }

  public void addEventsEntity(EventsEntity entity) {
    // A non-orientation entity fails this cast; unlike addOrientationEntity_XYZ, setField is not
    // called, and entity.add receives this field instead.
    OrientationEntity_XYZ handShapeEntity = (OrientationEntity_XYZ) entity;
    entity.add(this);
    entities.add(handShapeEntity);

  }

  public EventsEntity getEntity(String entityID) {
    for (int i = 0; i < entities.size(); i++) {
      OrientationEntity_XYZ orientationEntity = entities.get(i);
      // Matching ignores case; a null ID throws here once the list has any entity, whereas the
      // reference-ID lookup below returns null for it.
      if (entityID.equalsIgnoreCase(orientationEntity.getID())) {
        return orientationEntity;
      }
    }
    return null;
  }

  public Event getSelectedEvent() {
    for (int i = 0; i < entities.size(); i++) {
      OrientationEntity_XYZ orientationEntity = entities.get(i);
      Event event = orientationEntity.getSelectedEvent();
      if (event != null) {
        return (event);
      }
    }
    return null;
  }

  public EventsEntity getEntityWithRefID(String refEntityId) {
    if (refEntityId == null) {
      return null;
    }
    for (int i = 0; i < entities.size(); i++) {
      OrientationEntity_XYZ orientationEntity = entities.get(i);
      if (refEntityId.equalsIgnoreCase(orientationEntity.getRefEntityId())) {
        return orientationEntity;
      }
    }
    return null;
  }

  public void highlight(boolean highlight, String entityID) {
    // Switching off clears every entity, whatever the ID; switching on matches by reference ID,
    // not entity ID, and silently does nothing when no entity matches.
    if (!highlight) {
      for (int i = 0; i < entities.size(); i++) {
        EventsEntity ent = entities.get(i);
        ent.highlight(false);
      }
    } else {
      EventsEntity entAt = getEntityWithRefID(entityID);
      if (entAt != null) {
        entAt.highlight(true);
      }
    }
  }

  public int getFieldSize() {
    return entities.size();
  }

  public void deleteEntity(EventsEntity entity) {
    entities.remove(entity);
  }

  public EventsEntity getSelectedEntity() {
    for (int i = 0; i < entities.size(); i++) {
      OrientationEntity_XYZ orientationEntity = entities.get(i);
      Event event = orientationEntity.getSelectedEvent();
      if (event != null) {
        return orientationEntity;
      }
    }
    return null;
  }

  public OrientationEntity_XYZ getEntityWithNewSubEntity() {
    for (int i = 0; i < entities.size(); i++) {
      OrientationEntity_XYZ orientationEntity = entities.get(i);
      if (orientationEntity.getNewOrientationEntity_XYZ() != null) {
        return orientationEntity;
      }
    }
    return null;
  }

  /**
   * Always reports false and changes nothing; edits go through the entity-level setters below.
   */
  public boolean setSelectedEventStartTime(int coordinate) {
    return false;
  }

  public boolean setSelectedEventEndTime(int coordinate) {
    return false;
  }

  /**
   * Moves only when an entity is selected and the new start lands on empty space or on that same
   * entity. E.g. selected spans 100–200: start 90 with no unselected overlap over 90–200 moves and
   * returns false; start 60 inside another entity returns false unmoved; true means it was blocked
   * by an overlap.
   */
  public boolean setSelectedEntityStartCoordinate(int startTimeCoordinate) {
    EventsEntity selectedEntity = getSelectedEntity();
    EventsEntity entity = getEntityAt(startTimeCoordinate);
    if (selectedEntity != null && (entity == null || selectedEntity.equals(entity))) {
      boolean overlap = isOverlappingNotSelectedEvent(startTimeCoordinate, selectedEntity.getEndTimeCoordinate());
      if (!overlap) {
        selectedEntity.getSelectedEvent().setStartTimeCoordinate(startTimeCoordinate);
        return false;
      }
      return true;
    }
    return false;
  }

  public boolean setSelectedEntityEndCoordinate(int endTimeCoordinate) {
    EventsEntity selectedEntity = getSelectedEntity();
    EventsEntity entity = getEntityAt(endTimeCoordinate);
    if (selectedEntity != null && (entity == null || selectedEntity.equals(entity))) {
      // The overlap test uses the entity's current start with the proposed end; success returns
      // false and only a blocking overlap returns true, as with the start edit.
      boolean overlap = isOverlappingNotSelectedEvent(selectedEntity.getStartTimeCoordinate(), endTimeCoordinate);
      if (!overlap) {
        selectedEntity.getSelectedEvent().setEndTimeCoordinate(endTimeCoordinate);
        return false;
      }
      return true;
    }
    return false;
  }

  public boolean isOverlappingNotSelectedEvent(double coordx1, double coordx2) {
    for (int j = 0; j < entities.size(); j++) {
      OrientationEntity_XYZ orientationEntity = entities.get(j);
      // Entities that contain the selected event are skipped, so a dragged entity never blocks
      // itself.
      if (orientationEntity.getSelectedEvent() == null) {
        if (orientationEntity.isOverlapping(coordx1, coordx2)) {
          return true;
        }
      }
    }
    return false;
  }

  public Event getEventAt(double coordinate) {
    for (int i = 0; i < entities.size(); i++) {
      OrientationEntity_XYZ orientationEntity = entities.get(i);
      // The first entity in list order with an event at the coordinate supplies it.
      Event event = orientationEntity.getEventAt(coordinate);
      if (event != null) {
        return (event);
      }
    }
    return null;
  }

  public EventsEntity getEntityAt(double coordinate) {
    for (int i = 0; i < entities.size(); i++) {
      OrientationEntity_XYZ orientationEntity = entities.get(i);
      if (orientationEntity.contains(coordinate)) {
        return orientationEntity;
      }
    }
    return null;
  }

  public void unselect() {
    for (int i = 0; i < entities.size(); i++) {
      OrientationEntity_XYZ orientationEntity = entities.get(i);
      orientationEntity.unselect();
    }
  }

  public void addOrientationEntity_XYZ(Object handShapeDrawableDataItem) {
    // The entity is bound to this field before being listed; anything that is not an
    // OrientationEntity_XYZ throws on the cast.
    OrientationEntity_XYZ handShapeEntity = (OrientationEntity_XYZ) handShapeDrawableDataItem;
    handShapeEntity.setField(this);
    entities.add(handShapeEntity);
  }

  public void paint(Graphics2D g, double h, Font font) {
    // The field's own painting comes first, so entities are drawn on top of it.
    super.paint(g, h, font);

    for (OrientationEntity_XYZ orientationEntity : entities) {
      // only paint the ones that are in the visible interval
      if (SegmentGraphReprUtil.visibleInterval().overlaps(orientationEntity.interval(), Bound.INCLUSIVE)) {
        orientationEntity.paint(g, h, font);
      }
    }
  }

  public double getStartTimeCoordinate() {
    double startCoord = 0;
    for (int i = 0; i < entities.size(); i++) {
      OrientationEntity_XYZ entity = entities.get(i);
      startCoord = (startCoord < entity.getStartTimeCoordinate()) ? startCoord : entity.getStartTimeCoordinate();
    }
    return 0;
  }

  /**
   * Gives the largest entity end, e.g. ends 120 and 300 give 300; it starts from 0, so an empty
   * field, or one whose ends are all negative, gives 0.
   */
  public double getEndTimeCoordinate() {
    double endCoord = 0;
    for (int i = 0; i < entities.size(); i++) {
      OrientationEntity_XYZ entity = entities.get(i);
      endCoord = (endCoord > entity.getEndTimeCoordinate()) ? endCoord : entity.getEndTimeCoordinate();
    }
    return endCoord;
  }

}
