package edu.bu.signstream.common.util.vo.ss3.db;

import edu.bu.signstream.common.util.vo.ss3.participants.SS3Participant;

import java.util.ArrayList;

/**
 * A segment tier of a temporal partition (or the display time period): its label, the
 * participant it annotates, its utterances and, per field, the annotations made on it.
 */
public class SS3GlossWindowSegment {

    private String id;
    private String label;
    private boolean isDefault;
    private SS3Participant participant;
    /**
     * The list is final, so the list returned by getFields() always belongs to this tier.
     */
    private final ArrayList<SS3StatementField> fields = new ArrayList<SS3StatementField>();
    /**
     * The list is never null because setItems turns null into an empty list.
     */
    private ArrayList<SS3GlossWindowItem> items = new ArrayList<SS3GlossWindowItem>();

    public SS3GlossWindowSegment() {
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** True for the default tier of its partition. */
    public boolean isDefault() {
        return isDefault;
    }

    /**
     * The method is package-private, so only classes of this package can mark the default tier.
     */
    void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /** The participant annotated on this tier, or null (then taken as right-handed). */
    public SS3Participant getParticipant() {
        return participant;
    }

    public void setParticipant(SS3Participant participant) {
        this.participant = participant;
    }

    /** The participant's label (its name when it has none), or null without participant. */
    public String getParticipantLabel() {
        // There is no participant check beyond null. The label choice is made by the participant.
        return participant == null ? null : participant.getLabelOrName();
    }

    /** The annotations of the field with this id on this tier, or null. */
    public SS3StatementField getSS3StatementField(String fieldId) {
        // When ids repeat, the first field added wins. Fields without an id never match, and a
        // null fieldId finds nothing.
        for (SS3StatementField f : fields) {
            if (f.getId() != null && f.getId().equals(fieldId)) {
                return f;
            }
        }
        return null;
    }

    public void addField(SS3StatementField field) {
        fields.add(field);
    }

    /** All statement fields of the tier (live list). */
    public ArrayList<SS3StatementField> getFields() {
        return fields;
    }

    public void addSS3GlossWindowItem(SS3GlossWindowItem item) {
        items.add(item);
    }

    /** The utterances of this tier (live list). */
    public ArrayList<SS3GlossWindowItem> getSS3GlossWindowItems() {
        return items;
    }

    /** Replaces the utterances of this tier. */
    public void setItems(ArrayList<SS3GlossWindowItem> items) {
        // A non-null list is kept, not copied. Replacing it does not touch lists returned earlier
        // by getSS3GlossWindowItems().
        this.items = items == null ? new ArrayList<SS3GlossWindowItem>() : items;
    }
}
