package edu.bu.signstream.common.util.vo.ss3.db;

import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;

import java.util.ArrayList;

/**
 * An utterance of the gloss window: its label and time span on a temporal partition, or on one
 * segment tier of it. A partition item holds the tier items made from it; those must stay
 * inside its span.
 */
public class SS3GlossWindowItem {

    private String id;
    private String label;
    private String partitionLabel;
    private String segmentLabel;
    private Time startTimeInfo;
    private Time endTimeInfo;
    /**
     * The list is final, so the list returned by getSS3GlossWindowItems() stays this item's own.
     */
    private final ArrayList<SS3GlossWindowItem> items = new ArrayList<SS3GlossWindowItem>();

    /**
     * For a partition item the segment label is null.
     */
    public SS3GlossWindowItem(String partitionLabel, String segmentLabel) {
        this.partitionLabel = partitionLabel;
        this.segmentLabel = segmentLabel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The utterance text. */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPartitionLabel() {
        return partitionLabel;
    }

    /** Label of the segment tier, or null for a partition item. */
    public String getSegmentLabel() {
        return segmentLabel;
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

    /** Registers a tier item made from this item. */
    public void addSS3GlossWindowItem(SS3GlossWindowItem item) {
        items.add(item);
    }

    /** The tier items made from this item (live list). */
    public ArrayList<SS3GlossWindowItem> getSS3GlossWindowItems() {
        return items;
    }

    /**
     * The earliest end this item may get: the latest end of its tier items, or the absolute zero
     * when nothing constrains it.
     */
    public Time minimalEndTime() {
        // The search starts at zero so an item with no tier items, or only ones without an end,
        // may end anywhere. With tier items ending at 3 s and 5 s the result is 5 s.
        Time min = TimeRange.ABSOLUTE.zero();
        for (SS3GlossWindowItem item : items) {
            Time end = item.getEndTimeInfo();
            if (end != null && end.greaterThan(min)) {
                min = end;
            }
        }
        return min;
    }

    /**
     * The latest start this item may get: the earliest start of its tier items, or exactly
     * the absolute end when nothing constrains it.
     */
    public Time maximalStartTime() {
        // The search starts at the absolute end and takes the earliest start. With tier items
        // starting at 2 s and 4 s the result is 2 s. Tier items without a start are ignored.
        Time max = TimeRange.ABSOLUTE.end();
        for (SS3GlossWindowItem item : items) {
            Time start = item.getStartTimeInfo();
            if (start != null && start.lessThan(max)) {
                max = start;
            }
        }
        return max;
    }

    /** Cuts back to the time a tier item ending after it; the caller sets this item's own end. */
    public void resetTranslationEndTime(Time time) {
        // Only tier items ending strictly after the time are changed. For example, with the time
        // at 5 s, an end of 6 s becomes 5 s and an end of 4 s stays. Items without an end are
        // skipped.
        for (SS3GlossWindowItem item : items) {
            if (item.getEndTimeInfo() != null && item.getEndTimeInfo().greaterThan(time)) {
                item.setEndTimeInfo(time);
            }
        }
    }

    /** Moves to the time a tier item starting before it; the caller sets this item's own start. */
    public void resetTranslationStartTime(Time time) {
        // Only tier items starting strictly before the time are changed. For example, with the
        // time at 3 s, a start of 1 s becomes 3 s. Items without a start are skipped.
        for (SS3GlossWindowItem item : items) {
            if (item.getStartTimeInfo() != null && item.getStartTimeInfo().lessThan(time)) {
                item.setStartTimeInfo(time);
            }
        }
    }
}
