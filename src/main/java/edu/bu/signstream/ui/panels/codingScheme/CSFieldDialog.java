package edu.bu.signstream.ui.panels.codingScheme;

import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.CustomFieldsView;
import edu.bu.signstream.grepresentation.view.GestureNRelatedView;
import edu.bu.signstream.grepresentation.view.GlossNRelatedView;
import edu.bu.signstream.grepresentation.view.NonmanualFieldsView;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * The window of a segment's field panel ({@link CSFieldPanel}): the fields of the four groups with
 * their display, colour and data marks, and the buttons to add, edit, delete and import fields.
 * One per segment, kept hidden between uses. It does not block the main window. Each time it is
 * shown, the tables are read again from the coding scheme and the segment; closing it by its frame
 * drops the unapplied changes, like Cancel. While the TextGrid import asks for its tiers, the
 * dialog is blocked.
 */
public class CSFieldDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final CSFieldPanel csFieldPanel;

    private final GlossNRelatedView glossNRelatedView;

    private final GestureNRelatedView gestureView;

    public CSFieldDialog(SignStreamSegmentPanel segmentPanel, Segment segment, NonmanualFieldsView nonManualView,
            GlossNRelatedView glossNRelatedView, CustomFieldsView customView, GestureNRelatedView gestureView,
            PresentationField parentField) {
        // Non-modal (false): the main window stays usable while the fields are edited.
        super(SS3Singleton.getSignStreamApplication(), "Fields", false);
        this.glossNRelatedView = glossNRelatedView;
        this.gestureView = gestureView;
        csFieldPanel = new CSFieldPanel(segmentPanel, segment, nonManualView, this, glossNRelatedView, customView,
                gestureView, parentField);
        csFieldPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(csFieldPanel, BorderLayout.CENTER);

        // The close button only runs windowClosing, which ignores it while the dialog is blocked.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (!isEnabled()) {
                    return; // blocked: the import must be finished or closed first
                }
                // Unapplied changes are dropped before the panel closes the dialog.
                csFieldPanel.discard();
                csFieldPanel.close();
            }
        });
        pack();
        setLocationRelativeTo(getOwner());
    }

    public CSFieldPanel getCSFieldPanel() {
        return csFieldPanel;
    }

    /**
     * Shows the dialog with its tables read afresh, or hides it.
     */
    @Override
    public void setVisible(boolean visible) {
        // The tables are re-read only when a hidden dialog is shown, so calling setVisible(true)
        // again on a showing dialog keeps the edits in progress.
        if (visible && !isVisible()) {
            csFieldPanel.discard();
        }
        super.setVisible(visible);
    }

    /**
     * Closes the dialog; the tracks marked by selecting a manual or gesture row are unmarked.
     */
    @Override
    public void dispose() {
        // Either view may be null, and only a present one is unmarked.
        if (glossNRelatedView != null) {
            glossNRelatedView.setSelectedField(null);
        }
        if (gestureView != null) {
            gestureView.setSelectedField(null);
        }
        super.dispose();
    }

    /**
     * Makes the dialog ignore the mouse and the keyboard (while another window answers for it).
     */
    public void block() {
        // While disabled, windowClosing also ignores the frame's close button.
        setEnabled(false);
    }

    public void unblock() {
        setEnabled(true);
        // Brings the dialog back in front of the window that answered for it.
        toFront();
    }
}
