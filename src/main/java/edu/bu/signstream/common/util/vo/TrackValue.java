package edu.bu.signstream.common.util.vo;

import edu.bu.signstream.time.Time;

/**
 * One value of a {@link Track}: a value id of the coding scheme (or a marker such as 400000 hold,
 * 400001 onset, 400002 offset), an optional text and its time span.
 */
public class TrackValue {

    private int valueId;
    /**
     * Starts empty, but the four-argument constructor and setTextValue may still store null.
     */
    private String textValue = "";
    private Time startTimeInfo;
    private Time endTimeInfo;

    public TrackValue() {
    }

    public TrackValue(String valueId, String textValue, Time startTimeInfo, Time endTimeInfo) {
        setValueId(valueId);
        this.textValue = textValue;
        this.startTimeInfo = startTimeInfo;
        this.endTimeInfo = endTimeInfo;
    }

    public int getValueId() {
        return valueId;
    }

    /** Takes the id as text; a missing or non-numeric id is stored as 0. */
    public void setValueId(String valueId) {
        int id = 0;
        if (valueId != null) {
            try {
                // Trimmed so that padded ids such as " 12" parse. A value beyond the int range
                // also fails.
                id = Integer.parseInt(valueId.trim());
            } catch (NumberFormatException e) {
                // So 0 means both "no id" and "unreadable id"; callers cannot tell them apart.
                id = 0;
            }
        }
        this.valueId = id;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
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
}
