package edu.bu.signstream.common.util.vo.ss3.participants;

/**
 * A participant (signer) or annotator: id, name, a short label, the dominant hand and the id of
 * the participant's graph file.
 */
public class SS3Participant {

    private String id;
    private String name;
    private String label;
    /**
     * A participant counts as right-handed until told otherwise.
     */
    private boolean dominantHandRight = true;
    private String graphFileID;

    public SS3Participant() {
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

    /** The label when set, else the name. */
    public String getLabelOrName() {
        // An empty label counts as unset. The result is null when the label is unset and the name
        // is null.
        return (label != null && label.length() > 0) ? label : name;
    }

    public boolean isDominantHandRight() {
        return dominantHandRight;
    }

    public void setDominantHandRight(boolean dominantHandRight) {
        this.dominantHandRight = dominantHandRight;
    }

    /** Name of the graph file recorded for this participant, or null. */
    public String getGraphFileID() {
        return graphFileID;
    }

    public void setGraphFileID(String graphFileID) {
        this.graphFileID = graphFileID;
    }

    @Override
    public String toString() {
        String s = getLabelOrName();
        // Never null, so the participant can be shown in lists and combo boxes as it is.
        return s == null ? "" : s;
    }
}
