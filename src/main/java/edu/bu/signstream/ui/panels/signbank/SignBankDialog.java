/*
 * Builds a non-modal search window over the application's sign bank and keeps three lists in step
 * through a chain of refreshes. search() refills the main gloss list and selects one entry, and
 * that selection's listener calls showVariants(). showVariants() refills the variant list and ends
 * with showOccurrences(), which refills the occurrence list and ends with showDetails(). Each step
 * reads only the current selection of the list above it, so each refill followed by a new
 * selection is what drives the lists below. The two use actions read these selections, hand them
 * to the owning AssociatedFieldsPanel and dispose the window.
 */
package edu.bu.signstream.ui.panels.signbank;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.AssociatedFieldsPanel;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.signbank.SignBankCollection;
import edu.bu.signstream.grepresentation.view.signbank.SignBankMainGloss;
import edu.bu.signstream.grepresentation.view.signbank.SignBankOccurrence;
import edu.bu.signstream.grepresentation.view.signbank.SignBankVariant;
import edu.bu.signstream.ui.ButtonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Searches the sign bank for a gloss's morpho-phonological dialog. The main glosses whose label or
 * variant labels contain the searched text are listed; choosing one lists its variants, choosing
 * a variant lists its occurrences and shows the chosen occurrence's form. "Use Sign" fills the
 * gloss dialog with the main gloss, variant and the occurrence's form (sign type, hands,
 * handshapes), "Use Labels" only with the main gloss and variant labels; either closes this
 * dialog. The gloss is checked against the bank when its dialog's Enter is pressed.
 */
public class SignBankDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final AssociatedFieldsPanel panel;
    private final SignBankCollection collection;

    private final JTextField searchField = new JTextField(18);
    private final JLabel status = new JLabel(" ");
    private final DefaultListModel<SignBankMainGloss> mainGlossModel = new DefaultListModel<SignBankMainGloss>();
    private final DefaultListModel<SignBankVariant> variantModel = new DefaultListModel<SignBankVariant>();
    private final DefaultListModel<SignBankOccurrence> occurrenceModel = new DefaultListModel<SignBankOccurrence>();
    private final JList<SignBankMainGloss> mainGlossList = new JList<SignBankMainGloss>(mainGlossModel);
    private final JList<SignBankVariant> variantList = new JList<SignBankVariant>(variantModel);
    private final JList<SignBankOccurrence> occurrenceList = new JList<SignBankOccurrence>(occurrenceModel);
    private final JTextArea details = new JTextArea(9, 30);
    private final JButton useSign = new JButton("Use Sign");
    private final JButton useLabels = new JButton("Use Labels");

    /**
     * @param panel the gloss dialog's panel that a chosen sign is put into
     * @param variantLabel the text searched at once (the gloss's variant text; may be empty)
     */
    public SignBankDialog(AssociatedFieldsPanel panel, String variantLabel) {
        // The last argument false makes the dialog non-modal, so the gloss dialog behind it stays
        // usable while the bank is searched.
        super(panel.getParentDialog(), "Search Sign Bank", false);
        this.panel = panel;
        // The collection is looked up once here, and every search in this window uses this same
        // reference.
        this.collection = SS3Singleton.getSignStreamApplication().getSignBankCollection();
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        JButton searchBtn = new JButton("Search");
        searchBtn.addActionListener(e -> search());
        searchField.addActionListener(e -> search());
        JPanel searchPanel = new JPanel(new BorderLayout(5, 5));
        searchPanel.add(new JLabel("Gloss or variant:"), BorderLayout.WEST);
        searchPanel.add(searchField, BorderLayout.CENTER);
        searchPanel.add(searchBtn, BorderLayout.EAST);
        searchPanel.add(status, BorderLayout.SOUTH);

        mainGlossList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        variantList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        occurrenceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        variantList.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean selected, boolean focus) {
                SignBankVariant v = (SignBankVariant) value;
                // Frequency is shown only when it is non-empty; a variant labelled BOOK with
                // frequency 3 is shown as "BOOK (3)", and with an empty frequency as just "BOOK".
                String text = v.getFrequency().isEmpty() ? v.getVariantLabel()
                        : v.getVariantLabel() + " (" + v.getFrequency() + ")";
                return super.getListCellRendererComponent(list, text, index, selected, focus);
            }
        });
        occurrenceList.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean selected, boolean focus) {
                SignBankOccurrence o = (SignBankOccurrence) value;
                // The default occurrence is recognised by identity (==), so the mark appears only
                // when getDefaultOccurrence() returns the very object held in the occurrence list.
                String text = o == o.getParentVariant().getDefaultOccurrence() ? o + " [default]" : o.toString();
                return super.getListCellRendererComponent(list, text, index, selected, focus);
            }
        });
        mainGlossList.addListSelectionListener(e -> {
            // Events still marked as adjusting are skipped, so a drag across the list refreshes
            // the lists below once, when the selection settles, rather than at every row passed.
            if (!e.getValueIsAdjusting())
                showVariants();
        });
        variantList.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting())
                showOccurrences();
        });
        occurrenceList.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting())
                showDetails();
        });
        // A double click on a variant uses the occurrence that its first click selected, or that
        // variant's default occurrence (see selectedOccurrence()).
        MouseAdapter doubleClick = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2)
                    useSign();
            }
        };
        variantList.addMouseListener(doubleClick);
        occurrenceList.addMouseListener(doubleClick);

        JPanel lists = new JPanel(new GridLayout(1, 3, 5, 5));
        lists.add(titled(new JScrollPane(mainGlossList), "Main Glosses"));
        lists.add(titled(new JScrollPane(variantList), "Variants (tokens)"));
        lists.add(titled(new JScrollPane(occurrenceList), "Occurrences"));
        lists.setPreferredSize(new Dimension(720, 220));

        details.setEditable(false);
        details.setLineWrap(true);
        details.setWrapStyleWord(true);

        useSign.addActionListener(e -> useSign());
        useLabels.addActionListener(e -> useLabels());
        JButton close = new JButton("Close");
        close.addActionListener(e -> dispose());
        ButtonPanel buttons = new ButtonPanel();
        buttons.add(useLabels);
        buttons.add(useSign);
        buttons.add(close);

        JPanel center = new JPanel(new BorderLayout(5, 5));
        center.add(lists, BorderLayout.CENTER);
        center.add(titled(new JScrollPane(details), "Form of the occurrence"), BorderLayout.SOUTH);

        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(searchPanel, BorderLayout.NORTH);
        content.add(center, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Enter pressed in the dialog runs a search; the search field also runs one through its
        // own action listener.
        getRootPane().setDefaultButton(searchBtn);

        // A null label searches for the empty string; the search runs before pack(), so the dialog
        // opens already filled and sized to its results.
        searchField.setText(variantLabel == null ? "" : variantLabel.trim());
        search();
        pack();
    }

    /**
     * Wraps a component in a panel with a titled border, so each scroll pane gets a heading
     * without a border of its own.
     */
    private static JPanel titled(Component c, String title) {
        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(BorderFactory.createTitledBorder(title));
        p.add(c, BorderLayout.CENTER);
        return p;
    }

    /**
     * Lists the main glosses matching the text (with leading and trailing + and * ignored) and
     * selects the variant whose label is the text, or else the first main gloss's default variant.
     */
    private void search() {
        // This one cleaned text is used for the lookup, the exact-variant check and the status
        // message, so all three agree.
        String text = Util.trimAsterisksAndPlusSigns(searchField.getText().trim());
        ArrayList<SignBankMainGloss> found = collection.findMainGlosses(text);
        // Clearing the model also drops its selection, so the next selection below always counts
        // as a change and fires the listener.
        mainGlossModel.clear();
        for (SignBankMainGloss mainGloss : found) {
            mainGlossModel.addElement(mainGloss);
        }
        if (found.isEmpty()) {
            status.setText("No sign in the sign bank matches \"" + text + "\".");
            // Called directly because clearing an already empty list may fire no selection event,
            // and the lower lists and the buttons must still be emptied.
            showVariants();
            return;
        }
        status.setText(found.size() == 1 ? "1 main gloss found." : found.size() + " main glosses found.");
        // contains() gives a variant whose label equals the text, or null; that variant is chosen
        // only if its main gloss is among those found.
        SignBankVariant exact = collection.contains(text);
        if (exact != null && found.contains(exact.getParentMainGloss())) {
            // The main gloss must be selected first: its listener fills the variant list
            // (selecting the default variant), and only then can the exact variant be found in the
            // list and selected over that default.
            mainGlossList.setSelectedValue(exact.getParentMainGloss(), true);
            variantList.setSelectedValue(exact, true);
        } else {
            // With no exact match the first main gloss is selected, and its listener picks that
            // gloss's default variant.
            mainGlossList.setSelectedIndex(0);
        }
    }

    /** Lists the chosen main gloss's variants and selects its default one. */
    private void showVariants() {
        variantModel.clear();
        SignBankMainGloss mainGloss = mainGlossList.getSelectedValue();
        if (mainGloss != null) {
            SignBankVariant chosen = null;
            for (SignBankVariant variant : mainGloss.getVariantsList().values()) {
                variantModel.addElement(variant);
                // The default variant is matched by id; if no id matches, the first listed variant
                // is selected instead, and an empty variant list leaves nothing selected.
                if (variant.getVariantID().equals(mainGloss.getDefaultVariantID()))
                    chosen = variant;
            }
            if (chosen == null && !variantModel.isEmpty())
                chosen = variantModel.get(0);
            if (chosen != null)
                variantList.setSelectedValue(chosen, true);
        }
        // Called directly as well as through the variant list's listener, so the occurrences are
        // refreshed even when no variant gets selected.
        showOccurrences();
    }

    /** Lists the chosen variant's occurrences and selects its default one. */
    private void showOccurrences() {
        occurrenceModel.clear();
        SignBankVariant variant = variantList.getSelectedValue();
        if (variant != null) {
            for (SignBankOccurrence occurrence : variant.getOccurrencesList().values()) {
                occurrenceModel.addElement(occurrence);
            }
            // If the default occurrence is not among those listed, nothing stays selected here and
            // selectedOccurrence() falls back to that default.
            occurrenceList.setSelectedValue(variant.getDefaultOccurrence(), true);
        }
        // Called directly so the details and buttons also refresh when there is no variant at all.
        showDetails();
    }

    private void showDetails() {
        SignBankOccurrence o = selectedOccurrence();
        // Use Sign needs an occurrence, which may be the fallback default; Use Labels needs only a
        // variant.
        useSign.setEnabled(o != null);
        useLabels.setEnabled(variantList.getSelectedValue() != null);
        if (o == null) {
            details.setText("");
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Lines about the non-dominant hand appear only for two-handed signs, and lines built from
        // text fields appear only when that text is non-empty.
        sb.append("Sign type: ").append(o.getSignType()).append('\n');
        sb.append(o.isTwoHanded() ? "Two-handed" : "One-handed");
        if (o.isPassiveBaseArm())
            sb.append(", passive base arm");
        if (o.isMarkedHands())
            sb.append(", marked number of hands");
        sb.append('\n');
        sb.append("Dominant hand: ").append(o.getDomStartHS()).append(" -> ").append(o.getDomEndHS()).append('\n');
        if (o.isTwoHanded()) {
            sb.append("Non-dominant hand: ").append(o.getNondomStartHS()).append(" -> ").append(o.getNondomEndHS()).append('\n');
            sb.append("Left/right handshapes: ").append(o.getLeftRightHS()).append('\n');
        }
        if (!o.getStartEndHS().isEmpty())
            sb.append("Start/end handshapes: ").append(o.getStartEndHS()).append('\n');
        if (!o.getStartEndLeftHS().isEmpty())
            sb.append("Start/end handshapes, left hand: ").append(o.getStartEndLeftHS()).append('\n');
        if (!o.getStartEndRightHS().isEmpty())
            sb.append("Start/end handshapes, right hand: ").append(o.getStartEndRightHS()).append('\n');
        if (!o.getParticipant().isEmpty())
            sb.append("Signed by: ").append(o.getParticipant()).append('\n');
        sb.append("Stored in: ").append(o.getSIgnBankResourceFileName());
        details.setText(sb.toString());
        // Moving the caret to the start scrolls the area back to the top for each new occurrence.
        details.setCaretPosition(0);
    }

    /** @return the chosen occurrence, or the chosen variant's default one */
    private SignBankOccurrence selectedOccurrence() {
        SignBankOccurrence o = occurrenceList.getSelectedValue();
        // When no row of the occurrence list is selected, the chosen variant's default occurrence
        // is used, so Use Sign works even with an empty occurrence list.
        if (o == null && variantList.getSelectedValue() != null)
            o = variantList.getSelectedValue().getDefaultOccurrence();
        return o;
    }

    private void useSign() {
        SignBankOccurrence o = selectedOccurrence();
        if (o == null)
            return;
        // The panel is filled before dispose(), which then closes this window.
        panel.populateFromSignBankOccurrence(o);
        dispose();
    }

    private void useLabels() {
        SignBankVariant variant = variantList.getSelectedValue();
        if (variant == null)
            return;
        // The main gloss label is taken from the variant's parent main gloss, not from the main
        // gloss list, so it always matches the chosen variant.
        panel.populateMainGlossAndVariantLabels(variant.getParentMainGloss().getMainGlossLabel(),
                variant.getVariantLabel());
        dispose();
    }
}
