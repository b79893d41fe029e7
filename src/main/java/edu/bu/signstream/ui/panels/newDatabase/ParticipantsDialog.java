package edu.bu.signstream.ui.panels.newDatabase;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.participants.ParticipantsLibrary;
import edu.bu.signstream.common.util.vo.ss3.participants.SS3Participant;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.ui.ButtonPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Chooses which participants (or annotators) take part in a macro unit: one check box per
 * person of the library (plus the people already chosen that the library lacks), and a field to
 * add a new person by name. The choice is kept until {@link #setSelected} replaces it; "OK"
 * keeps the boxes as ticked, "Cancel" restores the choice as it was when the dialog opened.
 */
public class ParticipantsDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final String kind;
    private final ArrayList<SS3Participant> people = new ArrayList<SS3Participant>();
    private final ArrayList<JCheckBox> boxes = new ArrayList<JCheckBox>();
    private final JPanel listPanel = new JPanel();
    private final JTextField newNameTxt = new JTextField(14);
    private ArrayList<SS3Participant> selectedWhenOpened = new ArrayList<SS3Participant>();

    /**
     * @param owner window the dialog is modal to
     * @param kind "Participants" or "Annotators", used in the title and labels
     */
    public ParticipantsDialog(Window owner, String kind) {
        super(owner, "Select " + kind, ModalityType.APPLICATION_MODAL);
        this.kind = kind;

        listPanel.setLayout(new GridLayout(0, 1));
        JScrollPane scroll = new JScrollPane(listPanel);
        scroll.setPreferredSize(new Dimension(260, 180));
        scroll.setBorder(BorderFactory.createTitledBorder(kind));

        JButton addBtn = new JButton("Add");
        addBtn.addActionListener(e -> addNewPerson());
        newNameTxt.addActionListener(e -> addNewPerson());
        JPanel addPanel = new JPanel(new BorderLayout(5, 5));
        addPanel.add(new JLabel(" New: "), BorderLayout.WEST);
        addPanel.add(newNameTxt, BorderLayout.CENTER);
        addPanel.add(addBtn, BorderLayout.EAST);

        JButton cancelBtn = new JButton("Cancel");
        JButton okBtn = new JButton("OK");
        cancelBtn.addActionListener(e -> {
            // People added while the dialog was open stay in the list, but unticked unless they
            // were chosen before.
            setSelected(selectedWhenOpened);
            setVisible(false);
        });
        okBtn.addActionListener(e -> setVisible(false));
        ButtonPanel buttons = new ButtonPanel();
        buttons.add(cancelBtn);
        buttons.add(okBtn);

        JPanel south = new JPanel(new BorderLayout());
        south.add(addPanel, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);

        JPanel content = new JPanel(new BorderLayout(10, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(scroll, BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
    }

    /**
     * Offers the people of this library (none when null); the current choice is kept.
     */
    public void setLibrary(ParticipantsLibrary library) {
        // Read the choice before people is rebuilt. getSelected pairs boxes and people by index,
        // and that pairing breaks once people changes.
        ArrayList<SS3Participant> selected = getSelected();
        people.clear();
        if (library != null)
            people.addAll(library.getParticipants());
        setSelected(selected);
    }

    /**
     * Ticks exactly these people; those not offered yet are added to the list.
     */
    public void setSelected(List<SS3Participant> selected) {
        // Work on a copy, so the caller's list is never changed and getSelected or
        // selectedWhenOpened can be passed in.
        ArrayList<SS3Participant> chosen = new ArrayList<SS3Participant>(selected);
        for (SS3Participant p : chosen) {
            // Membership goes by id (or identity), so a person matched that way is not listed
            // twice.
            if (indexOf(p) < 0)
                people.add(p);
        }
        // Boxes are rebuilt in people order. boxes.get(i) always belongs to people.get(i), which
        // getSelected relies on.
        listPanel.removeAll();
        boxes.clear();
        for (SS3Participant p : people) {
            JCheckBox box = new JCheckBox(p.toString(), indexOf(chosen, p) >= 0);
            boxes.add(box);
            listPanel.add(box);
        }
        listPanel.revalidate();
        listPanel.repaint();
    }

    /**
     * @return the ticked people in list order (a new list)
     */
    public ArrayList<SS3Participant> getSelected() {
        ArrayList<SS3Participant> selected = new ArrayList<SS3Participant>();
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isSelected())
                selected.add(people.get(i));
        }
        return selected;
    }

    /**
     * Shows the dialog and waits until it is closed.
     */
    public void open() {
        // Snapshot taken before the dialog is shown, for Cancel. Closing by the window's close
        // button only hides the dialog, so the boxes stay as ticked, as with OK.
        selectedWhenOpened = getSelected();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /**
     * Adds the typed name as a new, ticked person; a name already in the list is refused.
     */
    private void addNewPerson() {
        String name = newNameTxt.getText().trim();
        if (name.isEmpty())
            return;
        for (SS3Participant p : people) {
            // Case is ignored, and the name is checked against both the name and the shown text of
            // every listed person.
            if (name.equalsIgnoreCase(p.getName()) || name.equalsIgnoreCase(p.toString())) {
                SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.ADD_DUPLICATE_ANNOTATOR);
                return;
            }
        }
        SS3Participant p = new SS3Participant();
        // The new person gets an id, so later indexOf lookups match it by id.
        p.setId(Util.getUniqueNumber());
        p.setName(name);
        // The current ticks are kept and the new person is added ticked.
        ArrayList<SS3Participant> selected = getSelected();
        selected.add(p);
        setSelected(selected);
        newNameTxt.setText("");
        pack();
    }

    private int indexOf(SS3Participant p) {
        return indexOf(people, p);
    }

    /**
     * Finds a person by id (by identity when ids are missing), so that the same person read
     * from the library and from a macro unit file match.
     */
    private static int indexOf(List<SS3Participant> list, SS3Participant p) {
        for (int i = 0; i < list.size(); i++) {
            SS3Participant q = list.get(i);
            // With a null id on q, only identity matches. A null id on p never equals a non-null
            // one.
            if (q == p || (q.getId() != null && q.getId().equals(p.getId())))
                return i;
        }
        return -1;
    }

    /**
     * @return "Participants" or "Annotators"
     */
    public String getKind() {
        return kind;
    }
}
