package edu.bu.signstream.common.util.vo.ss3.db;

import edu.bu.signstream.grepresentation.fields.gestureField.locationField.Location_XYZEvent;
import edu.bu.signstream.time.Time;

/**
 * One item of an annotation entity: a coding-scheme value id (or a marker such as 400000 hold,
 * 400001 onset, 400002 offset), or entered text, with its time span; handshape items also carry
 * an image id and location items the ids of their location type and region.
 */
public class SS3Item {

    private String id;
    private String text;
    private String imageID;
    private Time startTimeInfo;
    private Time endTimeInfo;
    private boolean textOnly;
    private String locationTypeID;
    private String locationRegionID;

    /**
     * On a new item every id, text and time is null and textOnly is false.
     */
    public SS3Item() {
    }

    /** An item of entered text starting at the given time. */
    public SS3Item(String text, Time startTimeInfo) {
        // The id and end stay null, and textOnly is not set here. A caller making entered text
        // must call setTextOnly(true).
        this.text = text;
        this.startTimeInfo = startTimeInfo;
    }

    /** An item of a value with an image (handshapes, orientations). */
    public SS3Item(String id, String imageID, Time startTimeInfo, Time endTimeInfo) {
        this.id = id;
        this.imageID = imageID;
        this.startTimeInfo = startTimeInfo;
        this.endTimeInfo = endTimeInfo;
    }

    /** The item of a gesture location event: its times, location type and, unless none, its region. */
    public SS3Item(Location_XYZEvent event) {
        this.startTimeInfo = event.getStartTimeInfo();
        this.endTimeInfo = event.getEndTimeInfo();
        // The event must have a location type. A null type throws NullPointerException here.
        this.locationTypeID = event.getLocation_XYZType().getID();
        // For a none location the region id stays null, so a null region id on a location item
        // means none.
        if (!event.isNoneLocation_XYZ()) {
            this.locationRegionID = event.getLocation_XYZ().getID();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageID() {
        return imageID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }

    public Time getStartTimeInfo() {
        return startTimeInfo;
    }

    public void setStartTimeInfo(Time startTimeInfo) {
        this.startTimeInfo = startTimeInfo;
    }

    public Time getEndTimeInfo() {
        return endTimeInfo;
    }

    public void setEndTimeInfo(Time endTimeInfo) {
        this.endTimeInfo = endTimeInfo;
    }

    /** True for entered text that has no coding-scheme value. */
    public boolean isTextOnly() {
        return textOnly;
    }

    public void setTextOnly(boolean textOnly) {
        this.textOnly = textOnly;
    }

    public String getLocationTypeID() {
        return locationTypeID;
    }

    public void setLocationTypeID(String locationTypeID) {
        this.locationTypeID = locationTypeID;
    }

    public String getLocationRegionID() {
        return locationRegionID;
    }

    public void setLocationRegionID(String locationRegionID) {
        this.locationRegionID = locationRegionID;
    }
}
