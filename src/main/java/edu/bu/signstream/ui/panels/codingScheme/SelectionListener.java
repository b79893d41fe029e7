package edu.bu.signstream.ui.panels.codingScheme;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.view.FieldsView;
import edu.bu.signstream.grepresentation.view.SegmentTemplate;
import edu.bu.signstream.grepresentation.view.UtteranceView;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Follows the selection of the non-manual table of the field dialog: tells the panel which row
 * is selected (which sets its buttons) and, for a row of a field of the coding scheme, the field
 * id (the field "Set Field to Utterance Index" uses). A table whose selection is cleared (the
 * panel clears the other tables when one is clicked) changes nothing, so the panel keeps the
 * row just chosen. The listeners of the other tables add to this.
 */
public class SelectionListener implements TreeSelectionListener {

    protected final CSFieldPanel csFieldPanel;

    protected final SS3CodingScheme scheme;

    protected final SignStreamSegmentPanel segmentPanel;

    public SelectionListener(CSFieldPanel csFieldPanel, SS3CodingScheme scheme, SignStreamSegmentPanel segmentPanel) {
        this.csFieldPanel = csFieldPanel;
        this.scheme = scheme;
        this.segmentPanel = segmentPanel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        // A cleared selection has no lead path. It returns before anything changes, so the panel
        // keeps the row that was just chosen in another table.
        if (path == null || !(path.getLastPathComponent() instanceof CSFieldPanel.CodingSchemaFieldNode)) {
            return;
        }
        CSFieldPanel.CodingSchemaFieldNode node = (CSFieldPanel.CodingSchemaFieldNode) path.getLastPathComponent();
        // The panel gets the node and the id before fieldSelected runs, so subclasses see the
        // panel already updated.
        csFieldPanel.setSelectedTreeTableNode(node);

        // group rows hold a list of ids or nothing in the id cell; only field rows name a field
        Object id = node.getValueAt(6);
        // Only a String that names a field of this scheme counts. Anything else becomes null,
        // which subclasses take to mean a group row.
        String fieldID = (id instanceof String && scheme.getField((String) id) != null) ? (String) id : null;
        csFieldPanel.setSelectedNodeID(fieldID);
        fieldSelected(fieldID);
    }

    /**
     * Called after a row is selected, with the id of its field (null for a group row).
     */
    protected void fieldSelected(String fieldID) {
    }

    /**
     * Marks the track of the given field in a group of the panel's segment, as the track the user
     * is looking at; a null id (or a field without track there) removes the mark. Applying the
     * panel's changes or closing its dialog removes it too.
     */
    protected void highlightTrack(String fieldID, boolean signGroup) {
        FieldsView view = view(signGroup);
        if (view == null) {
            return;
        }
        // A field without a wrapper in this group gives null, which clears the mark.
        FieldWrapper wrapper = fieldID == null ? null : view.getFieldWrappersCollection().getFieldWrapperWithFieldID(fieldID);
        view.setSelectedField(wrapper);
    }

    /**
     * @return the sign (glosses) or speech (gestures) group of the panel's segment in the open
     *         utterance, or null when no utterance is open
     */
    private FieldsView view(boolean signGroup) {
        UtteranceView utteranceView = segmentPanel.getUtteranceView();
        if (utteranceView == null) {
            return null;
        }
        Segment segment = csFieldPanel.getSegment();
        for (SegmentTemplate template : utteranceView.getSegmentTemplates()) {
            Segment s = template.getSegment();
            // Segments match by identity or by equal non-null ids, so a reloaded segment with the
            // same id still matches. Two segments without ids match only if they are the same
            // object.
            if (s == segment || (s != null && segment != null && s.getID() != null && s.getID().equals(segment.getID()))) {
                return signGroup ? template.getSignView() : template.getSpeechView();
            }
        }
        // The segment is not in the open utterance, so highlightTrack returns without touching any
        // mark.
        return null;
    }
}
