package edu.bu.signstream.common.util.vo.ss3.db;

import java.util.ArrayList;

/**
 * The gloss (presentation) window of a macro unit: the display time period and the temporal
 * partitions with their tiers and utterances. It also keeps the view segment built for it, so the
 * views need not rebuild it.
 */
public class SS3GlossWindow {

    private SS3GlossWindowSegment displayTimePeriod;
    /**
     * The list is never null because the setter turns null into an empty list. Loops over it need
     * no null check.
     */
    private ArrayList<SS3TemporalPartition> temporalPartitions = new ArrayList<SS3TemporalPartition>();
    private Object segment;

    public SS3GlossWindow() {
    }

    public SS3GlossWindowSegment getDisplayTimePeriod() {
        return displayTimePeriod;
    }

    public void setDisplayTimePeriod(SS3GlossWindowSegment displayTimePeriod) {
        this.displayTimePeriod = displayTimePeriod;
    }

    /** The partitions in order (the live list). */
    public ArrayList<SS3TemporalPartition> getTemporalPartitions() {
        return temporalPartitions;
    }

    public void setTemporalPartitions(ArrayList<SS3TemporalPartition> temporalPartitions) {
        // A non-null list is kept, not copied, so the caller's later changes to it show here.
        this.temporalPartitions = temporalPartitions == null ? new ArrayList<SS3TemporalPartition>() : temporalPartitions;
    }

    /** The partition with this label, or null. */
    public SS3TemporalPartition getTemporalPartitionByLabel(String label) {
        // When labels repeat, the first partition in order wins. A partition without a label never
        // matches, and a null label finds nothing.
        for (SS3TemporalPartition p : temporalPartitions) {
            if (p.getLabel() != null && p.getLabel().equals(label)) {
                return p;
            }
        }
        return null;
    }

    public void removeTemporalPartition(SS3TemporalPartition partition) {
        // Only the first equal partition is removed. A partition that is not present leaves the
        // list unchanged.
        temporalPartitions.remove(partition);
    }

    /**
     * The view segment kept for this window, or null before one is built. It is typed by the
     * caller (a grepresentation Segment) so this data class does not depend on the views.
     */
    @SuppressWarnings("unchecked")
    public <T> T getSegment() {
        // The cast is unchecked, so a caller asking for the wrong type gets ClassCastException at
        // its own assignment.
        return (T) segment;
    }

    public void setSegment(Object segment) {
        this.segment = segment;
    }
}
