package edu.bu.signstream.common.util.vo.ss3.codingScheme;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A field of a coding scheme: what one track holds. The id is numeric text and is also the id of
 * the tracks of this field; the type is a type code that selects how the track is shown. Values
 * keep their order; a value without id is kept in the list only.
 */
public class SS3Field {

    /** Where the value text of an event is written; RIGHT_LEFT labels both ends. */
    public enum Alignment { LEFT, RIGHT, CENTER, RIGHT_LEFT }

    private String id;
    private String name;
    private String label;
    private String prefix = "";
    private Color color = Color.BLACK;
    private String type;
    private String group = "";
    private int groupID = -1;
    private Alignment alignment = Alignment.LEFT;
    private String dependsOn;
    private final ArrayList<SS3FieldValue> values = new ArrayList<SS3FieldValue>();
    /**
     * valuesById indexes only values that have an id, while values holds all of them in order.
     * addValue and removeAllValues keep the two in step.
     */
    private final LinkedHashMap<String, SS3FieldValue> valuesById = new LinkedHashMap<String, SS3FieldValue>();

    public SS3Field() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The label when it is set, else the name. */
    public String getLabelOrName() {
        // An empty label counts as unset, so the name is shown instead.
        return (label != null && label.length() > 0) ? label : name;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /** Type code, such as "NMN", "DGLS" or a type the scheme defines. */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Group name: "HEAD", "FACE", "BODY", "GRAMMATICAL", "CUSTOM" or empty. */
    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /** Index of the group in the field editor (0 head .. 3 grammatical, 4 none); -1 when unset. */
    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    /** Id of the field this field depends on (e.g. a handshape on its hand), or null. */
    public String getDependsOn() {
        return dependsOn;
    }

    public void setDependsOn(String dependsOn) {
        // Blank ids are stored as null and others trimmed, so getDependsOn() is either null or a
        // non-blank id.
        this.dependsOn = (dependsOn == null || dependsOn.trim().length() == 0) ? null : dependsOn.trim();
    }

    /** The value with this id, or null. */
    public SS3FieldValue getFieldValue(String valueId) {
        return valueId == null ? null : valuesById.get(valueId);
    }

    /** The values in order (a copy). */
    public ArrayList<SS3FieldValue> getValuesAsList() {
        // The list is a copy and may be changed freely, but the value objects in it are shared
        // with the field.
        return new ArrayList<SS3FieldValue>(values);
    }

    /** Values with an id, by id (a read-only view). */
    public Map<String, SS3FieldValue> getValues() {
        return java.util.Collections.unmodifiableMap(valuesById);
    }

    /**
     * Adds a value. A value whose id is already present replaces the old one in its place.
     */
    public void addValue(SS3FieldValue value) {
        String vid = value.getId();
        // Replacement keeps the old position. Example: with A(1) and B(2), adding B'(2) gives A,
        // B'.
        if (vid != null && valuesById.containsKey(vid)) {
            SS3FieldValue old = valuesById.get(vid);
            values.set(values.indexOf(old), value);
        } else {
            values.add(value);
        }
        // A value without an id goes into the list only; adding it twice keeps both.
        if (vid != null) {
            valuesById.put(vid, value);
        }
    }

    public void removeAllValues() {
        values.clear();
        valuesById.clear();
    }

    /** An independent copy with copies of the values. */
    public SS3Field cloneField() {
        SS3Field f = new SS3Field();
        f.id = id;
        f.name = name;
        f.label = label;
        f.prefix = prefix;
        // Colour and strings are immutable and shared; only the values are copied.
        f.color = color;
        f.type = type;
        f.group = group;
        f.groupID = groupID;
        f.alignment = alignment;
        f.dependsOn = dependsOn;
        for (SS3FieldValue v : values) {
            // Going through addValue rebuilds valuesById, so the ids map to the copies, not the
            // originals.
            f.addValue(v.copy());
        }
        return f;
    }

    @Override
    public String toString() {
        String s = getLabelOrName();
        // Null when neither label nor name is set; "" keeps list and tree labels from showing
        // "null".
        return s == null ? "" : s;
    }
}
