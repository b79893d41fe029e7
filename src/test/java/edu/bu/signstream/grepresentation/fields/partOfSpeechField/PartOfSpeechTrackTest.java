package edu.bu.signstream.grepresentation.fields.partOfSpeechField;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableNode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.lTranslationField.LiteralTranslationWrapper;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.fields.presentation.SegmentFieldWrapper;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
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
    @TempDir
    static Path dir;

    static SS3SignStreamApplication app;
    static SignStreamSegmentPanel ssp;

    @Test
    void aPartOfSpeechAndATranslationAreShownFilledSavedAndReadBack() throws Exception {
        app = AppFixture.start();
        AppFixture.createMacroUnit(app, "MU", AppFixture.video(dir));
        ssp = AppFixture.segmentPanel(app);
        openTheUtterance();
        assertFalse(rows().stream().anyMatch(w -> w instanceof PartOfSpeechFieldWrapper), "empty tracks start hidden");

        AppFixture.onEdt(() -> {
            // the dominant rows of the Manual group stay ticked, the non-dominant ones are unticked
            CSFieldDialog dialog = ssp.getUtteranceView().getSegmentTemplate().getNonmanualFieldsView().getCSFieldDialog();
            JXTreeTable manual = AppFixture.all(dialog.getContentPane(), JXTreeTable.class).stream()
                    .filter(t -> "Manual".equals(((TreeTableNode) t.getTreeTableModel().getRoot()).getChildAt(0).getValueAt(0)))
                    .findFirst().get();
            TreeTableNode group = ((TreeTableNode) manual.getTreeTableModel().getRoot()).getChildAt(0);
            List<Object> ids = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) {
                TreeTableNode row = group.getChildAt(i);
                ids.add(row.getValueAt(6));
                if ("10101".equals(row.getValueAt(6)) || "10201".equals(row.getValueAt(6)))
                    manual.getTreeTableModel().setValueAt(false, row, 2);
            }
            assertTrue(ids.containsAll(List.of("10100", "10101", "10200", "10201")), ids.toString());
            AppFixture.all(dialog.getContentPane(), JButton.class).stream().filter(b -> "Done".equals(b.getText()))
                    .findFirst().get().doClick();
        });
        assertEquals(1, rows().stream().filter(w -> w instanceof PartOfSpeechFieldWrapper).count());

        int posY = rowY(w -> w instanceof PartOfSpeechFieldWrapper);
        int textY = rowY(w -> w instanceof LiteralTranslationWrapper);
        AppFixture.onEdt(() -> {
            drag(150, 400, posY);
            popupItem("verb").doClick();
            closePopups();
            drag(160, 420, textY); // a press at the previous press's x is ignored
            JTextField field = java.util.Arrays.stream(Window.getWindows()).filter(w -> w instanceof TextEntryPopup && w.isShowing())
                    .flatMap(w -> AppFixture.all((TextEntryPopup) w, JTextField.class).stream()).findFirst().get();
            field.setText("to walk");
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            assertEquals("verb", text(rep().getFieldWrappersCollection().getFieldWrapperAt(posY).getField().getEntities()));
            assertEquals("to walk", text(rep().getFieldWrappersCollection().getFieldWrapperAt(textY).getField().getEntities()));
        });

        File archive = dir.resolve("pos.ss3").toFile();
        AppFixture.Answers answers = AppFixture.answer("OK");
        try {
            menu(" Save As... ");
            choose("Save Collection As...", archive);
            AppFixture.waitFor(() -> archive.isFile() && !SS3Singleton.getApplicationStateController().isLoadedCollectionUpdated(), 10);
            menu(" Open...");
            choose("Open a Collection", archive);
            AppFixture.waitFor(() -> ssp.getSS3Database() != null && !ssp.isUtteranceLoaded()
                    && ssp.getDatabaseView().isShowing(), 10);
        } finally {
            answers.stop();
        }
        openTheUtterance();
        int posY2 = rowY(w -> w instanceof PartOfSpeechFieldWrapper);
        int textY2 = rowY(w -> w instanceof LiteralTranslationWrapper);
        AppFixture.onEdt(() -> {
            assertEquals("verb", text(rep().getFieldWrappersCollection().getFieldWrapperAt(posY2).getField().getEntities()));
            assertEquals("to walk", text(rep().getFieldWrappersCollection().getFieldWrapperAt(textY2).getField().getEntities()));
        });
    }

    static void openTheUtterance() throws Exception {
        SegmentGraphicRepresentation db = ssp.getDatabaseView().getSegmentGraphicRepresentation();
        int[] tierY = {-1};
        AppFixture.onEdt(() -> {
            for (int i = 0; i < 600 && tierY[0] < 0; i++) {
                FieldWrapper w = db.getFieldWrappersCollection().getFieldWrapperAt(i);
                if (w instanceof SegmentFieldWrapper && ((PresentationField) w.getField()).getSS3GlossWindowSegment() != null)
                    tierY[0] = i + 5;
            }
            if (db.getFieldWrappersCollection().getFieldWrapperAt(tierY[0]).getField().getEntities().isEmpty()) {
                int m = InputEvent.CTRL_DOWN_MASK;
                mouse(db, MouseEvent.MOUSE_PRESSED, 20, tierY[0], m | InputEvent.BUTTON1_DOWN_MASK, 1);
                mouse(db, MouseEvent.MOUSE_DRAGGED, 200, tierY[0], m | InputEvent.BUTTON1_DOWN_MASK, 1);
                mouse(db, MouseEvent.MOUSE_DRAGGED, 400, tierY[0], m | InputEvent.BUTTON1_DOWN_MASK, 1);
                mouse(db, MouseEvent.MOUSE_RELEASED, 400, tierY[0], m, 1);
            }
            mouse(db, MouseEvent.MOUSE_CLICKED, 60, tierY[0], 0, 2);
        });
        AppFixture.waitFor(() -> ssp.isUtteranceLoaded() && ssp.getUtteranceView().isShowing(), 10);
    }

    static SegmentGraphicRepresentation rep() {
        return ssp.getUtteranceView().getSegmentTemplate().getSignView().getSegmentGraphicRep();
    }

    static List<FieldWrapper> rows() throws Exception {
        List<FieldWrapper> rows = new ArrayList<>();
        AppFixture.onEdt(() -> rows.addAll(rep().getFieldWrappersCollection().getVisibleWrappers()));
        return rows;
    }

    static int rowY(Predicate<FieldWrapper> wanted) throws Exception {
        int[] y = {-1};
        AppFixture.onEdt(() -> {
            for (int i = 0; i < 600 && y[0] < 0; i++) {
                FieldWrapper w = rep().getFieldWrappersCollection().getFieldWrapperAt(i);
                if (w != null && wanted.test(w))
                    y[0] = i + 5;
            }
        });
        assertTrue(y[0] >= 0, "no such row");
        return y[0];
    }

    /** The text of the only chain of a track. */
    static String text(List<?> entities) {
        assertEquals(1, entities.size());
        return ((ChainedEvent) ((ChainedEventsEntity) entities.get(0)).getValueOrTextValueEvent()).getText();
    }

    static void mouse(JComponent c, int id, int x, int y, int mods, int clicks) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, clicks, false, MouseEvent.BUTTON1));
    }

    /** Ctrl and a drag along a row of the sign view, as the user draws an annotation. */
    static void drag(int x0, int x1, int y) {
        int m = InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK;
        mouse(rep(), MouseEvent.MOUSE_PRESSED, x0, y, m, 1);
        mouse(rep(), MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, y, m, 1);
        mouse(rep(), MouseEvent.MOUSE_DRAGGED, x1, y, m, 1);
        mouse(rep(), MouseEvent.MOUSE_RELEASED, x1, y, InputEvent.CTRL_DOWN_MASK, 1);
    }

    static List<JPopupMenu> popups() {
        List<JPopupMenu> popups = new ArrayList<>();
        for (Window w : Window.getWindows())
            if (w.isShowing())
                popups.addAll(AppFixture.all(w, JPopupMenu.class));
        return popups;
    }

    static JMenuItem popupItem(String text) {
        for (JPopupMenu p : popups())
            for (JMenuItem item : AppFixture.all(p, JMenuItem.class))
                if (text.equals(item.getText()))
                    return item;
        throw new AssertionError("no menu item " + text);
    }

    static void closePopups() {
        javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
        for (JPopupMenu p : popups())
            p.setVisible(false);
    }

    static void menu(String text) {
        SwingUtilities.invokeLater(() -> {
            for (JMenuItem item : AppFixture.all(app.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class))
                if (text.equals(item.getText()))
                    item.doClick();
        });
    }

    /** Picks the file in the showing file dialog with this title. */
    static void choose(String title, File file) throws Exception {
        FileDialog[] fd = new FileDialog[1];
        AppFixture.waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof FileDialog && w.isShowing() && title.equals(((FileDialog) w).getTitle()))
                    fd[0] = (FileDialog) w;
            return fd[0] != null;
        }, 10);
        SwingUtilities.invokeAndWait(() -> {
            fd[0].setDirectory(file.getParent());
            fd[0].setFile(file.getName());
            fd[0].setVisible(false);
        });
    }
}
