/*
 * Drives the database view with synthetic mouse events on its first segment-tier row, and checks
 * the utterances, partition masters and saved items that result. The app and macro unit "Drawing"
 * are shared by all tests. Before each test, findTier locates the tier row and a y inside it,
 * deletes every utterance on it and moves the pointer away, so each test starts from an empty
 * tier. draw() and mouse() send events straight to the graphic representation on the
 * event-dispatch thread, always at that y.
 */
package edu.bu.signstream.grepresentation.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.db.SS3TemporalPartition;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationEventsEntity;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.fields.presentation.SegmentFieldWrapper;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.ui.SS3SignStreamApplication;

/**
 * Utterances drawn with the mouse in the database view: creation by Ctrl+drag on a segment tier,
 * boundary moves, renumbering and deletion.
 */
class DatabaseViewTest {

    @TempDir
    static Path dir;

    static SS3SignStreamApplication app;
    static SignStreamSegmentPanel ssp;

    SegmentGraphicRepresentation rep;
    SegmentFieldWrapper tier;
    /**
     * Set by findTier to 5 pixels below the tier row's first pixel row, then used by every mouse
     * event.
     */
    int y;

    @BeforeAll
    static void createMacroUnit() throws Exception {
        app = AppFixture.startWithMacroUnit("Drawing", dir);
        ssp = AppFixture.segmentPanel(app);
    }

    @BeforeEach
    void findTier() throws Exception {
        AppFixture.onEdt(() -> {
            rep = ssp.getDatabaseView().getSegmentGraphicRepresentation();
            // Scans down from the top for the first pixel row owned by a SegmentFieldWrapper, then
            // steps 5 pixels into the row. The return ends the lambda, and reaching the end of the
            // scan means there is no tier row.
            for (y = 0; y < rep.getHeight(); y++) {
                FieldWrapper w = rep.getFieldWrappersCollection().getFieldWrapperAt(y);
                if (w instanceof SegmentFieldWrapper) {
                    tier = (SegmentFieldWrapper) w;
                    y += 5;
                    return;
                }
            }
            throw new AssertionError("no segment tier row");
        });
        // A copy of the list is deleted from, so removals cannot disturb the iteration.
        AppFixture.onEdt(() -> new ArrayList<>(tier.getField().getEntities())
                .forEach(e -> ((PresentationEventsEntity) e).delete()));
        mouse(MouseEvent.MOUSE_MOVED, 1, 0); // the pointer comes back away from any boundary
    }

    @Test
    void ctrlDragCreatesUtteranceOfAtLeastFiveFramesOnTierAndPartition() throws Exception {
        // A one-pixel drag still yields at least five frames. The minus 1 allows for rounding;
        // with a frame of 40, the length must be at least 199.
        PresentationEventsEntity u1 = draw(100, 101);
        assertEquals("U1", u1.getEvent().getText());
        double frame = ssp.getZoomer().getCoordinateTimeConvertor().getMovieFrameDuration();
        double length = u1.getEndTimeInfo().doubleValue() - u1.getStartTimeInfo().doubleValue();
        assertTrue(length >= 5 * frame - 1, length + " < 5 frames of " + frame);

        PresentationEventsEntity master = u1.getMasterEntity();
        SS3TemporalPartition partition = ((PresentationField) tier.getField()).getTemporalPartition();
        // The master's saved item is the partition's first item, and the tier's item is the first
        // child of that master item.
        assertSame(master.getSS3GlossWindowItem(), partition.getItems().get(0));
        assertSame(u1.getSS3GlossWindowItem(), master.getSS3GlossWindowItem().getSS3GlossWindowItems().get(0));
    }

    @Test
    void newUtteranceIsTheOnlySelectedAndItsStartStopsAtTheNeighbour() throws Exception {
        PresentationEventsEntity u1 = draw(100, 200);
        PresentationEventsEntity u2 = draw(300, 400);
        // Only the latest drawn utterance is selected.
        assertFalse(u1.isSelected());
        assertTrue(u2.isSelected());

        // The pointer moves onto u2's start before pressing there. It then drags to 250 and on to
        // 150, inside U1.
        int start = (int) Math.round(u2.getEvent().getStartTimeCoordinate());
        mouse(MouseEvent.MOUSE_MOVED, start, 0);
        mouse(MouseEvent.MOUSE_PRESSED, start, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, 250, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, 150, 0); // into U1: stops at its end
        mouse(MouseEvent.MOUSE_RELEASED, 150, 0);
        // The start stopped at U1's end, and the master and the saved item moved with it.
        assertEquals(u1.getEndTimeInfo(), u2.getStartTimeInfo());
        assertEquals(u2.getStartTimeInfo(), u2.getMasterEntity().getStartTimeInfo());
        assertEquals(u2.getStartTimeInfo(), u2.getSS3GlossWindowItem().getStartTimeInfo());
    }

    @Test
    void aSelectedUtteranceStepsOneFrameOfThePrerolled25FpsVideo() throws Exception {
        draw(100, 200);
        // One frame at 25 fps is 1000 / 25 = 40 ms.
        assertEquals(Duration.ms(40), Util.getStep());
    }

    @Test
    void renumberFollowsTimeOrderAndDeleteRemovesTheFamily() throws Exception {
        PresentationEventsEntity late = draw(300, 400);
        PresentationEventsEntity early = draw(100, 200);
        // Labels follow drawing order until renumbered, so the utterance drawn second is U2
        // although it is earlier in time.
        assertEquals("U2", early.getEvent().getText());
        // Sends action command "23", answers the dialog with OK and returns the text it showed.
        String seen = AppFixture.answering(() -> app.actionPerformed(new ActionEvent(app, ActionEvent.ACTION_PERFORMED, "23")), "OK");
        assertTrue(seen.contains("You are about to renumber all utterances"), seen);
        // After renumbering, labels follow time order, and the master's label follows its tier
        // copy.
        assertEquals("U1", early.getEvent().getText());
        assertEquals("U2", late.getEvent().getText());
        assertEquals("U1", early.getMasterEntity().getEvent().getText());

        PresentationField partitionRow = (PresentationField) early.getMasterEntity().getField();
        // 5 pixels right of early's start, inside the utterance rather than on its edge.
        int x = (int) Math.round(early.getEvent().getStartTimeCoordinate()) + 5;
        AppFixture.onEdt(() -> AppFixture.mouse(rep, MouseEvent.MOUSE_CLICKED, x, y, 0, 1, MouseEvent.BUTTON3));
        AppFixture.onEdt(() -> AppFixture.clickPopupItem("Delete"));
        // Deleting removes the tier utterance, its master, the partition item and the tier's saved
        // item, leaving one of each for late.
        assertEquals(List.of(late), tier.getField().getEntities());
        assertEquals(1, partitionRow.getEntities().size());
        assertEquals(1, partitionRow.getTemporalPartition().getItems().size());
        assertEquals(1, ((PresentationField) tier.getField()).getSS3GlossWindowSegment().getSS3GlossWindowItems().size());
    }

    /** Ctrl+drag on the tier from x1 to x2; returns the new utterance. */
    private PresentationEventsEntity draw(int x1, int x2) throws Exception {
        int before = tier.getField().getEntities().size();
        // Press, a drag to the midpoint, a drag to x2 and the release, all with Ctrl held.
        mouse(MouseEvent.MOUSE_PRESSED, x1, InputEvent.CTRL_DOWN_MASK);
        mouse(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, InputEvent.CTRL_DOWN_MASK);
        mouse(MouseEvent.MOUSE_DRAGGED, x2, InputEvent.CTRL_DOWN_MASK);
        mouse(MouseEvent.MOUSE_RELEASED, x2, InputEvent.CTRL_DOWN_MASK);
        assertEquals(before + 1, tier.getField().getEntities().size());
        // The new utterance is the one containing a point just right of the press.
        for (Object o : tier.getField().getEntities())
            if (((PresentationEventsEntity) o).getEvent().contains(x1 + 0.5))
                return (PresentationEventsEntity) o;
        throw new AssertionError("no utterance at " + x1);
    }

    private void mouse(int id, int x, int modifiers) throws Exception {
        // Moves carry no button mask; all other events carry button 1 down. Moves and drags report
        // NOBUTTON, presses and releases BUTTON1, each with click count 1 and the shared y.
        AppFixture.onEdt(() -> rep.dispatchEvent(new MouseEvent(rep, id, System.currentTimeMillis(), modifiers
                | (id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK), x, y, 1, false,
                id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1)));
    }
}
