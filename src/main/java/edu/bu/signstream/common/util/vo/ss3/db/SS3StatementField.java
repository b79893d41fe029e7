package edu.bu.signstream.common.util.vo.ss3.db;

import edu.bu.signstream.time.TimeRange;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotations of one field on one segment tier. The entities are the same objects as those of
 * the macro unit's track of that field.
 */
public class SS3StatementField {

    private String id;
    /**
     * The default time range is null until set.
     */
    private TimeRange defaultTimeRange;
    /**
     * Entities are kept in the order added. Being the track's own objects, changes to them show in
     * the track too.
     */
    private final ArrayList<SS3Entity> entities = new ArrayList<SS3Entity>();

    public SS3StatementField() {
    }

    /** The field id. */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The range the field's times were made in (the video range). */
    public TimeRange getDefaultTimeRange() {
        return defaultTimeRange;
    }

    public void setDefaultTimeRange(TimeRange defaultTimeRange) {
        this.defaultTimeRange = defaultTimeRange;
    }

    /** The live list of entities. */
    public List<SS3Entity> getSS3Entities() {
        // The live list is returned as List, so entities can be added through it without
        // addSS3Entity.
        return entities;
    }

    public void addSS3Entity(SS3Entity entity) {
        entities.add(entity);
    }
}
