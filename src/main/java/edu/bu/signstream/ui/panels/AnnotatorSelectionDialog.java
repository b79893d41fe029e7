package edu.bu.signstream.ui.panels;

import edu.bu.signstream.common.util.vo.ss3.participants.SS3Participant;
import edu.bu.signstream.ui.ButtonPanel;
import edu.bu.signstream.ui.panels.newDatabase.ParticipantsDialog;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal dialog asking for one of the macro unit's participants (for a new segment tier or
 * partition, or to rename a tier's participant) or annotators (who annotates after a collection
 * is opened). "Edit List..." opens the macro unit's participants (or annotators) dialog; people
 * ticked there join the macro unit's list, so one missing from it can be added on the spot.
 * After the dialog closes, {@link AnnotatorSelectionPanel#getSelectedAnnotator()} holds the
 * choice, or null after Cancel.
 */
public class AnnotatorSelectionDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final ArrayList<SS3Participant> people;
    private final ParticipantsDialog listDialog;
    private final AnnotatorSelectionPanel selectionPanel;

    /**
     * @param people the macro unit's list to choose from (its live list: additions made through
     *            "Edit List..." are stored in it)
     * @param listDialog the macro unit's dialog choosing these people from the library
     * @param owner the window the dialog is modal to
     */
    public AnnotatorSelectionDialog(ArrayList<SS3Participant> people, ParticipantsDialog listDialog, Window owner) {
        // Application-modal, so setVisible(true) returns only once the dialog is hidden again, and
        // the caller can read the choice right after it.
        super(owner, ModalityType.APPLICATION_MODAL);
        this.people = people;
        this.listDialog = listDialog;

        // The wording is "Annotator" only when the list dialog's kind is "Annotators". It falls
        // back to "Participant" when there is no list dialog.
        String kind = listDialog != null && "Annotators".equals(listDialog.getKind()) ? "Annotator" : "Participant";
        setTitle("Select " + kind);
        selectionPanel = new AnnotatorSelectionPanel("Please select the " + kind.toLowerCase() + ":");
        selectionPanel.setChoices(people);
        selectionPanel.getList().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click on a row acts like OK on that row.
                if (e.getClickCount() == 2)
                    ok();
            }
        });

        JButton editBtn = new JButton("Edit List...");
        // With no list dialog there is nothing to edit the list with, and editList would use a
        // null dialog.
        editBtn.setEnabled(listDialog != null);
        editBtn.addActionListener(e -> editList());
        JButton cancelBtn = new JButton("Cancel");
        cancelBtn.addActionListener(e -> {
            // Cancel makes the panel report null, even if an OK was taken earlier.
            selectionPanel.clear();
            setVisible(false);
        });
        JButton okBtn = new JButton("OK");
        okBtn.addActionListener(e -> ok());

        ButtonPanel buttons = new ButtonPanel();
        buttons.add(editBtn);
        buttons.add(cancelBtn);
        buttons.add(okBtn);

        JPanel content = new JPanel(new BorderLayout(10, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(selectionPanel, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Enter triggers OK.
        getRootPane().setDefaultButton(okBtn);
        pack();
    }

    private void ok() {
        selectionPanel.confirm();
        setVisible(false);
    }

    /**
     * Lets the user tick more people in the macro unit's list dialog, starting from the people
     * offered here, and adds the newly ticked ones to them.
     */
    private void editList() {
        // The list dialog is given a copy, so people changes only through the additions below.
        listDialog.setSelected(new ArrayList<SS3Participant>(people));
        listDialog.open();
        for (SS3Participant p : listDialog.getSelected()) {
            // The list only grows here: people unticked in the list dialog stay offered, and
            // someone already present by object or id is not added twice.
            if (!contains(people, p))
                people.add(p);
        }
        // Refilling moves the highlight back to the first person; pack fits the dialog to the
        // longer list.
        selectionPanel.setChoices(people);
        pack();
    }

    /**
     * Same person: the same object, or the same id (one read from the library, one from a file).
     */
    private static boolean contains(ArrayList<SS3Participant> list, SS3Participant p) {
        for (SS3Participant q : list) {
            // A person with a null id matches only the same object.
            if (q == p || (q.getId() != null && q.getId().equals(p.getId())))
                return true;
        }
        return false;
    }

    public AnnotatorSelectionPanel getAnnotatorSelectionPanel() {
        return selectionPanel;
    }
}
