package edu.bu.signstream.common.util.vo.ss3.codingScheme;

/**
 * One value of a coding-scheme field: its id (stored on annotated items), the id of its image
 * (handshapes "HSH_..", orientations "ORN_.."), a name and an optional short label.
 */
public class SS3FieldValue {

    private String id;
    private String iid;
    private String name;
    private String label;

    public SS3FieldValue() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** Image id, or null for a value without image. */
    public String getIid() {
        return iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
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
        // An empty label counts as unset, so a value whose label is "" shows its name.
        return (label != null && label.length() > 0) ? label : name;
    }

    /** An independent copy. */
    SS3FieldValue copy() {
        SS3FieldValue v = new SS3FieldValue();
        v.id = id;
        v.iid = iid;
        v.name = name;
        v.label = label;
        return v;
    }

    @Override
    public String toString() {
        String s = getLabelOrName();
        // Label and name may both be null; toString then gives "", never null.
        return s == null ? "" : s;
    }
}
