package edu.bu.signstream.ui.panels;

import edu.bu.signstream.common.util.vo.ss3.participants.SS3Participant;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * List of people to pick one from (a participant for a segment tier, or the annotator of the
 * session).
 */
public class AnnotatorSelectionPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final DefaultListModel<SS3Participant> model = new DefaultListModel<SS3Participant>();
    private final JList<SS3Participant> list = new JList<SS3Participant>(model);
    private SS3Participant selectedAnnotator = null;

    public AnnotatorSelectionPanel(String prompt) {
        super(new BorderLayout(5, 5));
        // Only one person can be highlighted, since confirm takes a single value.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(8);
        add(new JLabel(prompt), BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    /**
     * Offers these people; the first one is preselected.
     */
    public void setChoices(List<SS3Participant> people) {
        // Replaces the whole list. When people is empty nothing is highlighted, so a later confirm
        // yields null.
        model.clear();
        for (SS3Participant p : people)
            model.addElement(p);
        if (!people.isEmpty())
            list.setSelectedIndex(0);
    }

    JList<SS3Participant> getList() {
        return list;
    }

    /**
     * Takes the highlighted person as the choice (null when none is highlighted).
     */
    void confirm() {
        // getSelectedValue gives null when no row is highlighted.
        selectedAnnotator = list.getSelectedValue();
    }

    void clear() {
        selectedAnnotator = null;
    }

    /**
     * @return the person chosen with OK, or null when the dialog was cancelled or the list was
     *         empty
     */
    public SS3Participant getSelectedAnnotator() {
        return selectedAnnotator;
    }
}
