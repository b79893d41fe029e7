package edu.bu.signstream.grepresentation.fields.nonManualField;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableNode;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.freeTextField.FreeTextFieldWrapper;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.fields.presentation.SegmentFieldWrapper;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.SegmentGraphicRepresentation;
import edu.bu.signstream.grepresentation.view.SegmentTemplate;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.ui.SS3SignStreamApplication;
import edu.bu.signstream.ui.panels.codingScheme.CSFieldDialog;

/**
 * The non-manual and free-text tracks of an opened utterance, through the track listeners: a
 * chain drawn with Ctrl and a drag takes its value from the coding-scheme menu, gets an offset
 * from its popup and loses it again; a free-text note is typed into the field shown on release.
 */
class NonManualTrackTest {
    @TempDir
    static Path dir;

    static SS3SignStreamApplication app;
    static SignStreamSegmentPanel ssp;

    @BeforeAll
    static void openAnUtteranceWithTheHeadTracks() throws Exception {
        app = AppFixture.start();
        AppFixture.createMacroUnit(app, "MU", AppFixture.video(dir));
        ssp = AppFixture.segmentPanel(app);
        SegmentGraphicRepresentation db = ssp.getDatabaseView().getSegmentGraphicRepresentation();
        int tierY = rowY(db, w -> w instanceof SegmentFieldWrapper
                && ((PresentationField) w.getField()).getSS3GlossWindowSegment() != null);
        AppFixture.onEdt(() -> {
            drag(db, 20, 400, tierY);
            mouse(db, MouseEvent.MOUSE_CLICKED, 60, tierY, 0, 2, MouseEvent.BUTTON1);
        });
        AppFixture.waitFor(() -> ssp.isUtteranceLoaded() && ssp.getUtteranceView().isShowing(), 10);
        AppFixture.onEdt(() -> {
            // the Head group ticked in the field dialog, as its Display check box does
            CSFieldDialog dialog = template().getNonmanualFieldsView().getCSFieldDialog();
            JXTreeTable fields = AppFixture.all(dialog.getContentPane(), JXTreeTable.class).stream()
                    .filter(t -> "Head".equals(((TreeTableNode) t.getTreeTableModel().getRoot()).getChildAt(0).getValueAt(0)))
                    .findFirst().get();
            TreeTableNode head = ((TreeTableNode) fields.getTreeTableModel().getRoot()).getChildAt(0);
            fields.getTreeTableModel().setValueAt(true, head, 2);
            AppFixture.all(dialog.getContentPane(), JButton.class).stream().filter(b -> "Done".equals(b.getText()))
                    .findFirst().get().doClick();
        });
    }

    static SegmentTemplate template() {
        return ssp.getUtteranceView().getSegmentTemplate();
    }

    static int rowY(SegmentGraphicRepresentation rep, Predicate<FieldWrapper> wanted) throws Exception {
        int[] y = {-1};
        AppFixture.onEdt(() -> {
            for (int i = 0; i < 600 && y[0] < 0; i++) {
                FieldWrapper w = rep.getFieldWrappersCollection().getFieldWrapperAt(i);
                if (w != null && wanted.test(w))
                    y[0] = i + 5;
            }
        });
        assertTrue(y[0] >= 0, "no such row");
        return y[0];
    }

    static void mouse(JComponent c, int id, int x, int y, int mods, int clicks, int button) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, clicks, false, button));
    }

    /** Ctrl and a drag along a row, as the user draws an annotation. */
    static void drag(JComponent c, int x0, int x1, int y) {
        int m = InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK;
        mouse(c, MouseEvent.MOUSE_PRESSED, x0, y, m, 1, MouseEvent.BUTTON1);
        mouse(c, MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, y, m, 1, MouseEvent.BUTTON1);
        mouse(c, MouseEvent.MOUSE_DRAGGED, x1, y, m, 1, MouseEvent.BUTTON1);
        mouse(c, MouseEvent.MOUSE_RELEASED, x1, y, InputEvent.CTRL_DOWN_MASK, 1, MouseEvent.BUTTON1);
    }

    static List<JPopupMenu> popups() {
        List<JPopupMenu> popups = new ArrayList<>();
        for (Window w : Window.getWindows())
            if (w.isShowing())
                popups.addAll(AppFixture.all(w, JPopupMenu.class));
        return popups;
    }

    /** The item with this text in the showing popup menus or their submenus, or null. */
    static JMenuItem popupItem(String text) {
        for (JPopupMenu p : popups()) {
            for (JMenuItem item : AppFixture.all(p, JMenuItem.class))
                if (text.equals(item.getText()))
                    return item;
            for (javax.swing.JMenu m : AppFixture.all(p, javax.swing.JMenu.class))
                for (JMenuItem item : AppFixture.all(m.getPopupMenu(), JMenuItem.class))
                    if (text.equals(item.getText()))
                        return item;
        }
        return null;
    }

    static void closePopups() {
        javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
        for (JPopupMenu p : popups())
            p.setVisible(false);
    }

    @Test
    void aDrawnHeadNodTakesAValueAndAnOffsetThatCanBeDeleted() throws Exception {
        SegmentGraphicRepresentation rep = template().getNonmanualFieldsView().getSegmentGraphicRep();
        int y = rowY(rep, w -> w instanceof NonManualFieldWrapper && "3000".equals(w.getField().getFieldID()));
        NonManualField nod = (NonManualField) rep.getFieldWrappersCollection().getFieldWrapperAt(y).getField();
        AppFixture.onEdt(() -> {
            drag(rep, 150, 400, y);
            popupItem("nod").doClick();
            closePopups();
        });
        AppFixture.onEdt(() -> {
            ChainedEventsEntity chain = (ChainedEventsEntity) nod.getEntityAt(300);
            assertEquals("nod", ((ChainedEvent) chain.getValueOrTextValueEvent()).getText());
            mouse(rep, MouseEvent.MOUSE_CLICKED, 300, y, 0, 1, MouseEvent.BUTTON3);
            popupItem("Offset").doClick();
            closePopups();
            ChainedEvent offset = chain.getOffset();
            assertEquals(chain.getValueOrTextValueEvent().getEndTimeInfo(), offset.getStartTimeInfo());
            mouse(rep, MouseEvent.MOUSE_CLICKED, (int) Math.round((offset.getStartTimeCoordinate() + offset.getEndTimeCoordinate()) / 2),
                    y, 0, 1, MouseEvent.BUTTON3);
            popupItem("Delete Offset").doClick();
            closePopups();
            assertNull(chain.getOffset());
        });
    }

    @Test
    void aFreeTextNoteIsTypedOnRelease() throws Exception {
        SegmentGraphicRepresentation rep = template().getSignView().getSegmentGraphicRep();
        int y = rowY(rep, w -> w instanceof FreeTextFieldWrapper);
        AppFixture.onEdt(() -> {
            drag(rep, 150, 400, y);
            JTextField field = popups().stream().flatMap(p -> AppFixture.all(p, JTextField.class).stream()).findFirst().get();
            field.setText("a note");
            field.postActionEvent();
            List<?> notes = rep.getFieldWrappersCollection().getFieldWrapperAt(y).getField().getEntities();
            assertEquals(1, notes.size());
            ChainedEventsEntity note = (ChainedEventsEntity) notes.get(0);
            assertEquals("a note", ((ChainedEvent) note.getValueOrTextValueEvent()).getText());
            assertTrue(SS3Singleton.getApplicationStateController().isLoadedCollectionUpdated());
        });
    }
}
