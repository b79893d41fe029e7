package edu.bu.signstream.common.util.vo.ss3.db;

import java.util.ArrayList;

/**
 * A temporal partition of the gloss window: a labelled row of utterances with its segment tiers,
 * one of which is the default tier.
 */
public class SS3TemporalPartition {

    private String label;
    /**
     * Kept final so every caller of getTemporalPartitionSegments sees the same list; tiers are
     * only added or removed through it.
     */
    private final ArrayList<SS3GlossWindowSegment> segments = new ArrayList<SS3GlossWindowSegment>();
    private ArrayList<SS3GlossWindowItem> items = new ArrayList<SS3GlossWindowItem>();

    public SS3TemporalPartition() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void addTemporalPartitionSegment(SS3GlossWindowSegment segment) {
        segments.add(segment);
    }

    /** The tiers in order (live list). */
    public ArrayList<SS3GlossWindowSegment> getTemporalPartitionSegments() {
        return segments;
    }

    /** The tier with this label, or null. */
    public SS3GlossWindowSegment getTemporalPartitionSegmentByLabel(String label) {
        for (SS3GlossWindowSegment s : segments) {
            // A tier with a null label never matches, not even when the label asked for is null.
            if (s.getLabel() != null && s.getLabel().equals(label)) {
                return s;
            }
        }
        return null;
    }

    public void removeTemporalPartitionSegment(SS3GlossWindowSegment segment) {
        segments.remove(segment);
    }

    /** Makes this tier the default one and every other tier not. */
    public void setDefaultSegment(SS3GlossWindowSegment segment) {
        for (SS3GlossWindowSegment s : segments) {
            s.setDefault(s == segment);
        }
        // The loop alone would mark the tier only if it is in the list; this also marks a tier
        // that is not held. With null, every held tier ends up not default.
        if (segment != null) {
            segment.setDefault(true);
        }
    }

    /** The utterances of the partition (live list). */
    public ArrayList<SS3GlossWindowItem> getItems() {
        return items;
    }

    /** Replaces the utterances of the partition. */
    public void setItems(ArrayList<SS3GlossWindowItem> items) {
        // A null argument becomes an empty list, so getItems never returns null.
        this.items = items == null ? new ArrayList<SS3GlossWindowItem>() : items;
    }
}
