/*
 * Drives the head and free-text rows of an opened utterance with real mouse gestures and popups,
 * then checks the ChainedEventsEntity objects they leave in the fields. One application, segment
 * panel and opened utterance are built once in the @BeforeAll and shared through static fields by
 * both tests. The Head group is switched on there, before any test looks for its row. Each test
 * finds its row's y with a predicate over the field wrappers, runs the gesture on the
 * event-dispatch thread and reads the result back from the field model.
 */
package edu.bu.signstream.grepresentation.fields.nonManualField;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTextField;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableNode;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.grepresentation.fields.freeTextField.FreeTextFieldWrapper;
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
    /**
     * One temporary directory for the whole class, handed to the startup of macro unit "MU".
     */
    @TempDir
    static Path dir;

    static SS3SignStreamApplication app;
    static SignStreamSegmentPanel ssp;

    @BeforeAll
    static void openAnUtteranceWithTheHeadTracks() throws Exception {
        app = AppFixture.startWithMacroUnit("MU", dir);
        ssp = AppFixture.segmentPanel(app);
        AppFixture.drawUtterance(ssp, 20, 400);
        // x 60 lies inside the utterance just drawn from 20 to 400, so the opening lands on it.
        AppFixture.openUtterance(ssp, 60);
        // Swing components are only touched on the event-dispatch thread here.
        AppFixture.onEdt(() -> {
            // the Head group ticked in the field dialog, as its Display check box does
            CSFieldDialog dialog = template().getNonmanualFieldsView().getCSFieldDialog();
            JXTreeTable fields = AppFixture.groupTable(dialog.getContentPane(), "Head");
            // The root's first child is the group row, and column 2 is its Display check. Without
            // it the row with field ID 3000 would not be shown, and rowY in the first test would
            // find nothing.
            TreeTableNode head = ((TreeTableNode) fields.getTreeTableModel().getRoot()).getChildAt(0);
            fields.getTreeTableModel().setValueAt(true, head, 2);
            AppFixture.button(dialog.getContentPane(), "Done").doClick();
        });
    }

    /**
     * Read through ssp on each call, so it follows the utterance view that is currently open.
     */
    static SegmentTemplate template() {
        return ssp.getUtteranceView().getSegmentTemplate();
    }

    @Test
    void aDrawnHeadNodTakesAValueAndAnOffsetThatCanBeDeleted() throws Exception {
        SegmentGraphicRepresentation rep = template().getNonmanualFieldsView().getSegmentGraphicRep();
        // y of the row whose wrapper is a NonManualFieldWrapper for field ID "3000".
        int y = AppFixture.rowY(rep, w -> w instanceof NonManualFieldWrapper && "3000".equals(w.getField().getFieldID()));
        // The field object is kept, so the later checks query the model by time rather than by
        // row.
        NonManualField nod = (NonManualField) rep.getFieldWrappersCollection().getFieldWrapperAt(y).getField();
        AppFixture.onEdt(() -> {
            // A Ctrl drag from x 150 to 400 on that row; the value comes from the coding-scheme
            // menu that follows.
            AppFixture.drag(rep, InputEvent.CTRL_DOWN_MASK, 150, 400, y);
            AppFixture.clickPopupItem("nod");
        });
        AppFixture.onEdt(() -> {
            // x 300 lies inside the drawn span 150..400, so this returns the new chain.
            ChainedEventsEntity chain = (ChainedEventsEntity) nod.getEntityAt(300);
            assertEquals("nod", ((ChainedEvent) chain.getValueOrTextValueEvent()).getText());
            // A right click with button 3 and click count 1 on the chain opens its popup, where
            // "Offset" is chosen.
            AppFixture.mouse(rep, MouseEvent.MOUSE_CLICKED, 300, y, 0, 1, MouseEvent.BUTTON3);
            AppFixture.clickPopupItem("Offset");
            ChainedEvent offset = chain.getOffset();
            // The new offset starts exactly where the value event ends.
            assertEquals(chain.getValueOrTextValueEvent().getEndTimeInfo(), offset.getStartTimeInfo());
            // The click goes to the middle of the offset, for example coordinates 400 and 421 give
            // 410.5, rounded to 411. That way the popup opened is the offset's own, which has
            // "Delete Offset".
            AppFixture.mouse(rep, MouseEvent.MOUSE_CLICKED, (int) Math.round((offset.getStartTimeCoordinate() + offset.getEndTimeCoordinate()) / 2),
                    y, 0, 1, MouseEvent.BUTTON3);
            AppFixture.clickPopupItem("Delete Offset");
            assertNull(chain.getOffset());
        });
    }

    @Test
    void aFreeTextNoteIsTypedOnRelease() throws Exception {
        // The free-text row lives in the sign view, not in the non-manual view used above.
        SegmentGraphicRepresentation rep = template().getSignView().getSegmentGraphicRep();
        int y = AppFixture.rowY(rep, w -> w instanceof FreeTextFieldWrapper);
        AppFixture.onEdt(() -> {
            AppFixture.drag(rep, InputEvent.CTRL_DOWN_MASK, 150, 400, y);
            // Takes the first JTextField in any showing popup; get() throws and fails the test if
            // none appeared on release.
            JTextField field = AppFixture.popups().stream().flatMap(p -> AppFixture.all(p, JTextField.class).stream()).findFirst().get();
            field.setText("a note");
            // postActionEvent fires the field's action listeners as Enter would, which commits the
            // text.
            field.postActionEvent();
            List<?> notes = rep.getFieldWrappersCollection().getFieldWrapperAt(y).getField().getEntities();
            // Exactly one note, since no other test draws on the free-text row.
            assertEquals(1, notes.size());
            ChainedEventsEntity note = (ChainedEventsEntity) notes.get(0);
            assertEquals("a note", ((ChainedEvent) note.getValueOrTextValueEvent()).getText());
            // The edit also marks the loaded collection as changed.
            assertTrue(SS3Singleton.getApplicationStateController().isLoadedCollectionUpdated());
        });
    }
}
