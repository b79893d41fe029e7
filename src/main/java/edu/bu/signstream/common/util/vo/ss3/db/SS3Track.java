package edu.bu.signstream.common.util.vo.ss3.db;

import edu.bu.signstream.time.Time;

import java.util.ArrayList;

/**
 * The annotations of one field: the track id is the coding-scheme field id.
 */
public class SS3Track {

    private String id;
    private final ArrayList<SS3Entity> entities = new ArrayList<SS3Entity>();

    public SS3Track() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The live list of entities, never null. */
    public ArrayList<SS3Entity> getEntities() {
        return entities;
    }

    /**
     * Adds an entity. An entity with the same non-empty id replaces the one held, so storing the
     * view state again does not duplicate entities.
     */
    public void addEntity(SS3Entity entity) {
        // Entities with a null or empty id are always appended, so two of them are never treated
        // as duplicates.
        String eid = entity.getID();
        if (eid != null && eid.length() > 0) {
            for (int i = 0; i < entities.size(); i++) {
                if (eid.equals(entities.get(i).getID())) {
                    // Replacing in place keeps the entity's position in the track.
                    entities.set(i, entity);
                    return;
                }
            }
        }
        entities.add(entity);
    }

    /** The entity with this id, or null. */
    public SS3Entity getSS3Entity(String entityId) {
        if (entityId == null) {
            return null;
        }
        for (SS3Entity e : entities) {
            if (entityId.equals(e.getID())) {
                return e;
            }
        }
        return null;
    }

    public void clear() {
        entities.clear();
    }

    /** Removes all entities (same as {@link #clear()}). */
    public void removeEntities() {
        entities.clear();
    }

    /** Earliest item start of the track as a movie-time number; 0 for an empty track. */
    public double getStartTime() {
        Time min = null;
        for (SS3Entity e : entities) {
            for (SS3Item item : e.getItems()) {
                Time t = item.getStartTimeInfo();
                // Items without a start are ignored; only Time comparisons decide, so items in
                // different time ranges are compared as Time does.
                if (t != null && (min == null || t.lessThan(min))) {
                    min = t;
                }
            }
        }
        // An empty track and a track that starts at 0 both give 0; callers cannot tell them apart.
        return min == null ? 0 : min.doubleValue();
    }

    /** Latest item end of the track as a movie-time number; 0 for an empty track. */
    public double getEndTime() {
        Time max = null;
        for (SS3Entity e : entities) {
            for (SS3Item item : e.getItems()) {
                Time t = item.getEndTimeInfo();
                // Items without an end are ignored, as for the start.
                if (t != null && (max == null || t.greaterThan(max))) {
                    max = t;
                }
            }
        }
        return max == null ? 0 : max.doubleValue();
    }
}
