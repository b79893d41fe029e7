package edu.bu.signstream.common.util.vo;

import java.util.ArrayList;

/**
 * Track of the older file format: a field id and its values in time order.
 */
public class Track {

    private String fieldId;
    private final ArrayList<TrackValue> trackValues = new ArrayList<TrackValue>();

    public Track() {
    }

    public String getFieldId() {
        return fieldId;
    }

    /** The live list of values ({@link TrackValue} elements). */
    @SuppressWarnings("rawtypes")
    public ArrayList getTrackValues() {
        // Returned raw, so callers can add any object; nothing here checks that the elements are
        // TrackValue.
        return trackValues;
    }
}
