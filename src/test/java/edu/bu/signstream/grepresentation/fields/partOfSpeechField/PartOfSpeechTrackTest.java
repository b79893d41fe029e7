/*
 * Runs one end-to-end scenario on the part-of-speech and literal-translation rows. It checks that
 * an empty part-of-speech row starts hidden, shows it by ticking the dominant rows of the Manual
 * group in the field dialog, then fills one row with a coded "verb" and the other with a typed "to
 * walk". It then saves to a new file, opens that file and the utterance again, and reads both
 * values back. The helpers read the sign view through ssp on every call, and row positions are
 * looked up again after the reopen, so every lookup uses the view that is current at that moment.
 */
package edu.bu.signstream.grepresentation.fields.partOfSpeechField;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JTextField;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableNode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.lTranslationField.LiteralTranslationWrapper;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.view.SegmentGraphicRepresentation;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.ui.SS3SignStreamApplication;
import edu.bu.signstream.ui.panels.codingScheme.CSFieldDialog;
import edu.bu.signstream.ui.popup.TextEntryPopup;

/**
 * The part-of-speech and literal-translation tracks of an opened utterance: hidden while empty,
 * shown through the Manual group of the field dialog, filled with a coded part of speech and a
 * typed translation, and read back after Save As and Open.
 */
class PartOfSpeechTrackTest {
    /**
     * Static only to match the other shared fields; the single test assigns app and ssp itself.
     */
    @TempDir
    static Path dir;

    static SS3SignStreamApplication app;
    static SignStreamSegmentPanel ssp;

    @Test
    void aPartOfSpeechAndATranslationAreShownFilledSavedAndReadBack() throws Exception {
        app = AppFixture.startWithMacroUnit("MU", dir);
        ssp = AppFixture.segmentPanel(app);
        openTheUtterance();
        // rows() collects the visible wrappers on the event-dispatch thread.
        assertFalse(rows().stream().anyMatch(w -> w instanceof PartOfSpeechFieldWrapper), "empty tracks start hidden");

        AppFixture.onEdt(() -> {
            // the dominant rows of the Manual group are ticked, the non-dominant ones unticked
            CSFieldDialog dialog = ssp.getUtteranceView().getSegmentTemplate().getNonmanualFieldsView().getCSFieldDialog();
            JXTreeTable manual = AppFixture.groupTable(dialog.getContentPane(), "Manual");
            // The group row is the root's first child, and its children are the field rows. Column
            // 6 holds the field ID and column 2 the Display check.
            TreeTableNode group = ((TreeTableNode) manual.getTreeTableModel().getRoot()).getChildAt(0);
            List<Object> ids = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) {
                TreeTableNode row = group.getChildAt(i);
                ids.add(row.getValueAt(6));
                // 10100 and 10200 are ticked and 10101 and 10201 unticked, which the comment above
                // calls the dominant and non-dominant rows.
                if ("10100".equals(row.getValueAt(6)) || "10200".equals(row.getValueAt(6)))
                    manual.getTreeTableModel().setValueAt(true, row, 2);
                if ("10101".equals(row.getValueAt(6)) || "10201".equals(row.getValueAt(6)))
                    manual.getTreeTableModel().setValueAt(false, row, 2);
            }
            // The IDs are gathered so that a missing row fails with the whole list in the message,
            // instead of quietly ticking nothing.
            assertTrue(ids.containsAll(List.of("10100", "10101", "10200", "10201")), ids.toString());
            AppFixture.button(dialog.getContentPane(), "Done").doClick();
        });
        // Exactly one part-of-speech row once the dialog closes.
        assertEquals(1, rows().stream().filter(w -> w instanceof PartOfSpeechFieldWrapper).count());

        // Both y positions are read only after Done, because the part-of-speech row does not exist
        // before then.
        int posY = rowY(w -> w instanceof PartOfSpeechFieldWrapper);
        int textY = rowY(w -> w instanceof LiteralTranslationWrapper);
        AppFixture.onEdt(() -> {
            // A Ctrl drag from 150 to 400 on the part-of-speech row; "verb" is picked from the
            // menu that follows.
            AppFixture.drag(rep(), InputEvent.CTRL_DOWN_MASK, 150, 400, posY);
            AppFixture.clickPopupItem("verb");
            AppFixture.drag(rep(), InputEvent.CTRL_DOWN_MASK, 160, 420, textY); // a press at the previous press's x is ignored
            // Finds the showing TextEntryPopup among all windows and takes its first text field;
            // get() fails the test if none is open.
            JTextField field = java.util.Arrays.stream(Window.getWindows()).filter(w -> w instanceof TextEntryPopup && w.isShowing())
                    .flatMap(w -> AppFixture.all((TextEntryPopup) w, JTextField.class).stream()).findFirst().get();
            field.setText("to walk");
            // Commits with a KEY_PRESSED Enter sent straight to the field, so the field's own key
            // handling runs.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            // text() also asserts that each row holds exactly one chain.
            assertEquals("verb", text(rep().getFieldWrappersCollection().getFieldWrapperAt(posY).getField().getEntities()));
            assertEquals("to walk", text(rep().getFieldWrappersCollection().getFieldWrapperAt(textY).getField().getEntities()));
        });

        // Saves to pos.ss3 in the temporary directory and opens that file.
        AppFixture.saveAsAndOpen(app, dir.resolve("pos.ss3").toFile());
        // After the reopen the tier already has the saved utterance, so openTheUtterance only
        // opens it and draws nothing.
        openTheUtterance();
        int posY2 = rowY(w -> w instanceof PartOfSpeechFieldWrapper);
        int textY2 = rowY(w -> w instanceof LiteralTranslationWrapper);
        AppFixture.onEdt(() -> {
            assertEquals("verb", text(rep().getFieldWrappersCollection().getFieldWrapperAt(posY2).getField().getEntities()));
            assertEquals("to walk", text(rep().getFieldWrappersCollection().getFieldWrapperAt(textY2).getField().getEntities()));
        });
    }

    /** Draws the utterance if the tier has none yet, and opens it. */
    static void openTheUtterance() throws Exception {
        // This check lets the same helper serve both the first start and the reopened file.
        if (AppFixture.tierField(ssp).getEntities().isEmpty())
            AppFixture.drawUtterance(ssp, 20, 400);
        AppFixture.openUtterance(ssp, 60);
    }

    static SegmentGraphicRepresentation rep() {
        return ssp.getUtteranceView().getSegmentTemplate().getSignView().getSegmentGraphicRep();
    }

    /**
     * Fills a list held outside the lambda, because a lambda cannot assign a local; the list holds
     * the visible wrappers in their order.
     */
    static List<FieldWrapper> rows() throws Exception {
        List<FieldWrapper> rows = new ArrayList<>();
        AppFixture.onEdt(() -> rows.addAll(rep().getFieldWrappersCollection().getVisibleWrappers()));
        return rows;
    }

    static int rowY(Predicate<FieldWrapper> wanted) throws Exception {
        return AppFixture.rowY(rep(), wanted);
    }

    /** The text of the only chain of a track. */
    static String text(List<?> entities) {
        // Fails unless there is exactly one entity. The casts expect a ChainedEventsEntity whose
        // value event is a ChainedEvent.
        assertEquals(1, entities.size());
        return ((ChainedEvent) ((ChainedEventsEntity) entities.get(0)).getValueOrTextValueEvent()).getText();
    }
}
