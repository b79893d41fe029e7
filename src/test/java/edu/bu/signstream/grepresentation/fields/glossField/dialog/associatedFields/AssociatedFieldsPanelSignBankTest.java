/*
 * Sets up one running application whose sign bank is installed under a temporary root, opens an
 * utterance with the gloss "BOOK", and double-clicks it so that the morpho-phonological dialog
 * opens; the dialog's AssociatedFieldsPanel is kept in a static field and shared by the tests. The
 * tests run in a fixed order and build on each other: the first fills the two text fields through
 * Use Sign, the second adds BOOK-RED to the local bank file, the third edits the values the second
 * left, and the fourth breaks that file. Helpers find buttons by text and fields by position, and
 * answer the message a button shows.
 */
package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.grepresentation.fields.glossField.GlossField;
import edu.bu.signstream.grepresentation.fields.glossField.GlossFieldWrapper;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.SegmentGraphicRepresentation;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.signbank.SignBankCollection;
import edu.bu.signstream.grepresentation.view.signbank.SignBankVariant;
import edu.bu.signstream.ui.SS3SignStreamApplication;
import edu.bu.signstream.ui.panels.signbank.SignBankDialog;

/**
 * The sign bank from a gloss's morpho-phonological dialog, with the bank installed by the
 * stand-in into a temporary program root: the gloss "BOOK" drawn in an opened utterance is
 * double-clicked, the bank searched and a sign used, and new signs added to the local bank.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class AssociatedFieldsPanelSignBankTest {
    @TempDir
    static Path dir;

    /**
     * The signbank folder inside the temporary root, where the install script places the bank;
     * tests 2 and 4 read and replace localSignBank.xml in it.
     */
    static Path bank;
    static SS3SignStreamApplication app;
    static SignStreamSegmentPanel ssp;
    /**
     * Found once and used by tests 1 to 5; test 6 reopens the dialog for another gloss and looks
     * its panel up again.
     */
    static AssociatedFieldsPanel panel;

    @BeforeAll
    static void openTheDialogOfAGloss() throws Exception {
        // The bank is installed and ss3.root is set before the application starts, so that the
        // ss3.root property is already set when the application is started.
        bank = installSignBank(dir.resolve("root"));
        app = AppFixture.startWithMacroUnit("MU", dir);
        ssp = AppFixture.segmentPanel(app);
        SegmentGraphicRepresentation rep = glossInOpenUtterance(ssp, "BOOK");
        // The row of the wrapper whose field ID is "10000", the track the gloss was just drawn on;
        // x 100 lies inside the gloss's 60 to 200 span.
        int glossY = AppFixture.rowY(rep, w -> w instanceof GlossFieldWrapper && "10000".equals(w.getField().getFieldID()));
        // a double-click opens the dialog
        AppFixture.onEdt(() -> AppFixture.mouse(rep, MouseEvent.MOUSE_CLICKED, 100, glossY, 0, 2));
        // Both checks are needed because the dialog object can be null until it has been opened
        // once.
        AppFixture.waitFor(() -> SS3Singleton.getNonManuelFieldDialogs().getMorphologicalPhonologicalInfoDialog() != null
                && SS3Singleton.getNonManuelFieldDialogs().getMorphologicalPhonologicalInfoDialog().isShowing(), 10);
        // The first AssociatedFieldsPanel in the dialog's component tree; get(0) fails if none is
        // found.
        panel = AppFixture.all(SS3Singleton.getNonManuelFieldDialogs().getMorphologicalPhonologicalInfoDialog()
                .getContentPane(), AssociatedFieldsPanel.class).get(0);
    }

    /**
     * Draws an utterance on the first segment tier of the database view, opens it, and draws a
     * gloss with this text on its dominant gloss track (x 60 to 200); returns the track panel.
     */
    public static SegmentGraphicRepresentation glossInOpenUtterance(SignStreamSegmentPanel ssp, String text) throws Exception {
        AppFixture.drawUtterance(ssp, 20, 300);
        AppFixture.openUtterance(ssp, 60);
        // The segment representation of the sign view inside the utterance just opened, which
        // holds the gloss track rows.
        SegmentGraphicRepresentation rep = ssp.getUtteranceView().getSegmentTemplate().getSignView().getSegmentGraphicRep();
        int glossY = AppFixture.rowY(rep, w -> w instanceof GlossFieldWrapper && "10000".equals(w.getField().getFieldID()));
        AppFixture.onEdt(() -> {
            // A ctrl-drag from x 60 to 200 on the gloss row creates a new gloss span and gives it
            // a text field for the label.
            AppFixture.drag(rep, InputEvent.CTRL_DOWN_MASK, 60, 200, glossY);
            GlossField gloss = (GlossField) rep.getFieldWrappersCollection().getFieldWrapperAt(glossY).getField();
            JTextField field = gloss.getNewGlossChainedEvent().getTextField();
            field.setText(text);
            // Posting the action event commits the text as if Enter were pressed in the field.
            field.postActionEvent();
            // x 100 falls inside the 60 to 200 span, so an entity must be found there once the
            // gloss exists.
            assertNotNull(gloss.getEntityAt(100), "gloss not created");
        });
        return rep;
    }

    /** Copies the sign bank stand-in and its data into root and installs the bank, as Help > Install does. */
    public static Path installSignBank(Path root) throws Exception {
        // Files.copy throws if a target already exists, so root must be fresh; here it is a new
        // child of the temporary folder.
        Files.createDirectories(root.resolve("signbank-data"));
        Files.copy(Paths.get("stubs/GetSignBank.command"), root.resolve("GetSignBank.command"));
        try (Stream<Path> files = Files.list(Paths.get("stubs/signbank-data"))) {
            for (Path f : (Iterable<Path>) files::iterator)
                Files.copy(f, root.resolve("signbank-data").resolve(f.getFileName()));
        }
        // Runs the copied command with bash, its output going to the test's console; waitFor
        // blocks until it ends, and any exit code but 0 fails the setup.
        assertEquals(0, new ProcessBuilder("/bin/bash", root.resolve("GetSignBank.command").toString())
                .inheritIO().start().waitFor());
        // The application is pointed at this root through the property; the returned path is where
        // the script is expected to have put the bank.
        System.setProperty("ss3.root", root.toString());
        return root.resolve("signbank");
    }

    static JButton button(String text) {
        // findFirst().get() throws NoSuchElementException when no button's text equals the given
        // text exactly.
        return AppFixture.all(panel, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    static JTextField field(int index) {
        // the Primary Entry field, then the Entry/Variant field
        return AppFixture.all(panel, JTextField.class).get(index);
    }

    /**
     * Presses the button later on the event thread and answers the message it shows with OK;
     * returns "title: message".
     */
    static String pressAndAnswer(JButton b) throws Exception {
        // invokeLater is used because the click shows a modal message, and the click does not
        // return on the event thread until that message is closed; waiting on it here would never
        // end.
        SwingUtilities.invokeLater(b::doClick);
        // One-element arrays let the polling lambda hand back what it found, since captured locals
        // must be effectively final.
        JOptionPane[] pane = new JOptionPane[1];
        String[] title = new String[1];
        AppFixture.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // The first showing JDialog that holds a JOptionPane wins; if several are showing,
                // the order of Window.getWindows decides.
                if (w instanceof JDialog && w.isShowing() && !AppFixture.all(((JDialog) w).getContentPane(), JOptionPane.class).isEmpty()) {
                    title[0] = ((JDialog) w).getTitle();
                    pane[0] = AppFixture.all(((JDialog) w).getContentPane(), JOptionPane.class).get(0);
                    return true;
                }
            }
            return false;
        }, 10);
        String answer = title[0] + ": " + pane[0].getMessage();
        // For a plain message the first button in the option pane is its OK button.
        AppFixture.onEdt(() -> AppFixture.all(pane[0], JButton.class).get(0).doClick());
        // An empty task gives the event thread one more turn, so that the rest of the button's
        // handler can run before the caller checks the bank.
        AppFixture.onEdt(() -> { });
        return answer;
    }

    static SignBankCollection bankInMemory() {
        // The application's in-memory bank, checked next to the file on disk.
        return app.getSignBankCollection();
    }

    @Test
    @Order(1)
    void searchTheBankAndUseASign() throws Exception {
        AppFixture.onEdt(() -> {
            // The query is lower-case while the bank's gloss is WHAT, so the test expects the
            // search to match regardless of case.
            field(1).setText("what");
            button("Search Sign Bank").doClick();
        });
        SignBankDialog[] dialog = new SignBankDialog[1];
        // The assignment inside the predicate only stores the found dialog; its != null test is
        // always true.
        AppFixture.waitFor(() -> Stream.of(Window.getWindows()).anyMatch(w -> w instanceof SignBankDialog && w.isShowing()
                && (dialog[0] = (SignBankDialog) w) != null), 5);
        AppFixture.onEdt(() -> {
            @SuppressWarnings("unchecked")
            List<JList<Object>> lists = AppFixture.all(dialog[0].getContentPane(), JList.class).stream()
                    .map(l -> (JList<Object>) l).collect(Collectors.toList());
            // main glosses, variants and occurrences
            assertEquals("WHAT", lists.get(0).getSelectedValue().toString());
            // Selecting the second variant, (1h)WHAT, leaves exactly one occurrence in the third
            // list.
            assertEquals(List.of("WHAT", "(1h)WHAT"), values(lists.get(1)));
            lists.get(1).setSelectedIndex(1);
            assertEquals(1, lists.get(2).getModel().getSize());
            AppFixture.all(dialog[0].getContentPane(), JButton.class).stream()
                    .filter(b -> "Use Sign".equals(b.getText())).findFirst().get().doClick();
            assertEquals("WHAT", field(0).getText());
            assertEquals("(1h)WHAT", field(1).getText());
            // Using the (1h)WHAT variant must also tick the one-handed choice in the panel.
            assertTrue(panel.isOneHandedSelected());
        });
    }

    static List<String> values(JList<Object> list) {
        // Reads the model's elements as strings in index order.
        return java.util.stream.IntStream.range(0, list.getModel().getSize())
                .mapToObj(i -> list.getModel().getElementAt(i).toString()).collect(Collectors.toList());
    }

    @Test
    @Order(2)
    void addTheGlossToTheLocalBankWhereItIsFoundAgain() throws Exception {
        AppFixture.onEdt(() -> {
            // The main gloss is typed as "book", yet the lookup below finds it under "BOOK" with
            // the shipped main gloss ID, so the new variant is joined to the existing main gloss.
            field(0).setText("book");
            field(1).setText("BOOK-RED");
        });
        assertEquals("Added Sign: Successfully added to sign bank.", pressAndAnswer(button("Add To Sign Bank")));
        SignBankVariant added = bankInMemory().contains("BOOK", "BOOK-RED");
        assertNotNull(added);
        // under the shipped main gloss, saved in the local file with the dialog's form
        assertEquals("1001", added.getParentMainGloss().getMainGlossID());
        assertEquals("localSignBank.xml", added.getDefaultOccurrence().getSIgnBankResourceFileName());
        assertEquals("5", added.getDefaultOccurrence().getDomStartHS());
        // Reading the file confirms the write reached disk and not only the in-memory bank.
        assertTrue(Files.readString(bank.resolve("localSignBank.xml")).contains("label=\"BOOK-RED\""));

        // Pressing again with the same values is refused as a duplicate.
        assertEquals("Duplicate Sign: Sign already found in bank.\nPlease enter a different set of values",
                pressAndAnswer(button("Add To Sign Bank")));
    }

    @Test
    @Order(3)
    void labelsWithRefusedCharactersOrMissingAreNotAdded() throws Exception {
        // The fields still hold "book" and "BOOK-RED" from the previous test; only the variant
        // changes, and its "!" is refused.
        AppFixture.onEdt(() -> field(1).setText("BOOK!"));
        assertTrue(pressAndAnswer(button("Add To Sign Bank")).startsWith("Invalid Label: "));
        // A main gloss of a single space counts as missing, so the check for both values fails.
        AppFixture.onEdt(() -> field(0).setText(" "));
        assertEquals("Enter Values: Enter values for both variant and main gloss", pressAndAnswer(button("Add To Sign Bank")));
        assertNull(bankInMemory().contains("BOOK!"));
    }

    @Test
    @Order(4)
    void aLocalFileThatCannotBeWrittenIsReportedAndNothingIsAdded() throws Exception {
        // the local file's place is taken by a folder that cannot be replaced
        Path local = bank.resolve("localSignBank.xml");
        // Deleting the file and creating a folder of the same name with a child x leaves a
        // non-empty folder where the bank expects its local file.
        Files.delete(local);
        Files.createDirectories(local.resolve("x"));
        AppFixture.onEdt(() -> {
            field(0).setText("HOME");
            field(1).setText("HOME-2");
        });
        assertTrue(pressAndAnswer(button("Add To Sign Bank")).startsWith("Cannot Access Sign Bank: "));
        // Neither the file nor the in-memory bank gains the sign when the write fails.
        assertNull(bankInMemory().contains("HOME", "HOME-2"));
    }
    @Test
    @Order(5)
    void aSignEnteredWithOtherStartAndEndHandshapesIsMarkedDifferingFromTheBank() throws Exception {
        AppFixture.onEdt(() -> {
            // the bank's BOOK: two-handed, same handshapes on both hands and at start and end
            panel.populateFromSignBankOccurrence(bankInMemory().contains("BOOK", "BOOK").getDefaultOccurrence());
            // The start/end handshape choice inside the panel's handshape sub-panel, looked up by
            // name.
            javax.swing.JComboBox<?> startEnd = AppFixture.get(AppFixture.get(panel, "hshPanel"), "sameDifStartEndHandshapes");
            startEnd.setSelectedItem(edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.handshapeTypes.StartEndHandshapesType.DIFFERENT);
            // Enter applies the form to the current gloss: it stays verified from the bank but is
            // marked as differing because the start and end handshapes no longer match the
            // occurrence.
            panel.getEnterButton().doClick();
            assertTrue(panel.getCurrentGlossEntity().getGlossEntityProperties().isVerifiedFromSignBank());
            assertTrue(panel.getCurrentGlossEntity().getGlossEntityProperties().isDifferingFromOccurrence());
        });
    }

    /**
     * A gloss "ON" over one on the other gloss track, saved once as the bank's one-handed WHAT so
     * that the dialog reads the other track when it opens again, then given the bank's two-handed
     * BOOK: it stays one-handed, and only its own hand is made.
     */
    @Test
    @Order(6)
    void aTwoHandedSignUsedWhereTheOtherGlossTrackIsTakenSavesOnlyTheGlossHand() throws Exception {
        SegmentGraphicRepresentation rep = ssp.getUtteranceView().getSegmentTemplate().getSignView().getSegmentGraphicRep();
        int domY = AppFixture.rowY(rep, w -> w instanceof GlossFieldWrapper && "10000".equals(w.getField().getFieldID()));
        // Field IDs "10000" and "10001" pick the dominant and the other gloss track rows.
        int ndomY = AppFixture.rowY(rep, w -> w instanceof GlossFieldWrapper && "10001".equals(w.getField().getFieldID()));
        GlossField[] gloss = new GlossField[1];
        // The other track is drawn first, x 400 to 600, then the dominant one, x 500 to 800; the
        // two starts differ, and gloss ends up holding the dominant track's gloss.
        for (int y : new int[] {ndomY, domY}) {
            AppFixture.onEdt(() -> {
                // a press at the x of the last press is ignored
                AppFixture.drag(rep, InputEvent.CTRL_DOWN_MASK, y == domY ? 500 : 400, y == domY ? 800 : 600, y);
                gloss[0] = (GlossField) rep.getFieldWrappersCollection().getFieldWrapperAt(y).getField();
                JTextField field = gloss[0].getNewGlossChainedEvent().getTextField();
                field.setText("ON");
                field.postActionEvent();
            });
        }
        // The first pass saves (1h)WHAT, the second applies BOOK.
        for (String sign : new String[] {"(1h)WHAT", "BOOK"}) {
            // x 700 lies on the dominant gloss (500 to 800) and past the other track's gloss (400
            // to 600).
            AppFixture.onEdt(() -> AppFixture.mouse(rep, MouseEvent.MOUSE_CLICKED, 700, domY, 0, 2));
            AppFixture.waitFor(() -> SS3Singleton.getNonManuelFieldDialogs().getMorphologicalPhonologicalInfoDialog().isShowing(), 10);
            AppFixture.onEdt(() -> {
                AssociatedFieldsPanel on = AppFixture.all(SS3Singleton.getNonManuelFieldDialogs().getMorphologicalPhonologicalInfoDialog()
                        .getContentPane(), AssociatedFieldsPanel.class).get(0);
                // The last four characters give the main gloss: "(1h)WHAT" yields "WHAT", and
                // "BOOK" stays "BOOK".
                on.populateFromSignBankOccurrence(bankInMemory().contains(sign.substring(sign.length() - 4), sign).getDefaultOccurrence());
                // Even for the two-handed BOOK the panel keeps one-handed selected, since the
                // other track is already taken.
                assertTrue(on.isOneHandedSelected());
                on.getEnterButton().doClick();
            });
        }
        // The entity at x 700 on the dominant gloss must have gained its own hand entity after
        // Enter.
        AppFixture.onEdt(() -> assertNotNull(((edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEventsEntity)
                gloss[0].getEntityAt(700)).getDependentHandEntity()));
    }
}
