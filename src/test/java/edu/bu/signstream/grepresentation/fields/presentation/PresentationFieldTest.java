/*
 * Checks the model rules of utterance rows by building PresentationEventsEntity objects in code
 * instead of drawing them. The @BeforeAll starts the app, selects the first loaded participant,
 * creates macro unit "Rows" and sends the application action command "10". Before each test, the
 * partition row and both tier rows are collected into fresh instance fields, and tests add
 * utterances through add(). After each test, every partition entity is deleted so the next test
 * starts from empty rows.
 */
package edu.bu.signstream.grepresentation.fields.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.ActionEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.common.util.vo.ss3.participants.SS3Participant;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.ui.SS3SignStreamApplication;

/**
 * The rules of the utterance rows: time order, the partition master with a copy on every tier,
 * the drawing kept between neighbours, and boundary moves that keep order and never overlap.
 */
class PresentationFieldTest {

    @TempDir
    static Path dir;

    static SS3SignStreamApplication app;
    static SignStreamSegmentPanel ssp;

    /**
     * Instance fields, created anew for each test, so tiers is empty when findRows fills it and
     * its count of 2 holds.
     */
    PresentationField partition;
    List<PresentationField> tiers = new ArrayList<>();

    /** A macro unit whose partition has two tiers. */
    @BeforeAll
    static void createMacroUnit() throws Exception {
        app = AppFixture.start();
        SS3Participant p1 = SS3Singleton.getManager().getLoadedParticipantsLibrary().getParticipants().get(0);
        AppFixture.onEdt(() -> app.getMacroUnitDialog().getMacroUnitPanel().getParticipantsDialog()
                .setSelected(Collections.singletonList(p1)));
        AppFixture.createMacroUnit(app, "Rows", AppFixture.video(dir));
        ssp = AppFixture.segmentPanel(app);
        AppFixture.onEdt(() -> app.actionPerformed(new ActionEvent(app, ActionEvent.ACTION_PERFORMED, "10")));
    }

    @BeforeEach
    void findRows() throws Exception {
        AppFixture.onEdt(() -> {
            for (Object o : ssp.getDatabaseView().getSegmentGraphicRepresentation().getFieldWrappersCollection()
                    .getWrappers()) {
                FieldWrapper w = (FieldWrapper) o;
                // Tested before PresentationFieldWrapper, so a wrapper that is both counts as a
                // tier.
                if (w instanceof SegmentFieldWrapper)
                    tiers.add((PresentationField) w.getField());
                else if (w instanceof PresentationFieldWrapper)
                    partition = (PresentationField) w.getField();
            }
        });
        assertEquals(2, tiers.size());
    }

    @Test
    void newTierUtteranceGetsPartitionMasterAndCopiesInTimeOrder() throws Exception {
        // late is added first on tier 0 and early afterwards on tier 1, so any ordering seen below
        // follows time, not insertion.
        PresentationEventsEntity late = add(tiers.get(0), "late", 30, 40);
        PresentationEventsEntity early = add(tiers.get(1), "early", 5, 10);

        // early (5..10) is first on its own tier although it was added last.
        assertSame(early, tiers.get(1).getEntities().get(0));
        // The partition holds one master per utterance, in time order: early's before late's.
        assertEquals(List.of(early.getMasterEntity(), late.getMasterEntity()), partition.getEntities());
        // Each tier holds its own utterance plus a copy of the other tier's, and a saved item for
        // each.
        for (PresentationField tier : tiers) {
            assertEquals(2, tier.getEntities().size());
            assertEquals(2, tier.getSS3GlossWindowSegment().getSS3GlossWindowItems().size());
        }
        // late's master has two dependents, one on each tier.
        assertEquals(2, late.getMasterEntity().getDependentEntities().size());
        // Partition item 1 is late's master item (30..40), with one child item per tier.
        assertEquals(2, partition.getTemporalPartition().getItems().get(1).getSS3GlossWindowItems().size());
    }

    @Test
    void drawingStaysBetweenTheNeighbours() throws Exception {
        PresentationEventsEntity first = add(tiers.get(0), "a", 10, 20);
        PresentationEventsEntity second = add(tiers.get(0), "b", 30, 40);
        // A new event anchored at frame 25, between a (10..20) and b (30..40).
        NewEvent drawn = new NewEvent(t(25), ssp);
        tiers.get(0).setNewEvent(drawn);
        // Dragging the end to 45 stops at b's start, 30.
        drawn.setEndTimeInfo(t(45));
        assertEquals(second.getStartTimeInfo(), drawn.getEndTimeInfo());
        // Dragging back past the anchor to 0 flips the event: its start stops at a's end, 20, and
        // its end becomes the anchor, 25.
        drawn.setEndTimeInfo(t(0));
        assertEquals(first.getEndTimeInfo(), drawn.getStartTimeInfo());
        assertEquals(t(25), drawn.getEndTimeInfo());
    }

    @Test
    void boundaryMovesKeepOrderAndNeverOverlap() throws Exception {
        PresentationEventsEntity first = add(tiers.get(0), "a", 10, 20);
        PresentationEventsEntity second = add(tiers.get(0), "b", 30, 40);
        AppFixture.onEdt(() -> {
            first.moveEndTo(t(35));          // into the next utterance: stops at its start
            second.moveStartTo(t(50));       // past its own end: keeps one unit
        });
        // The end aimed at 35 stopped at b's start, 30.
        assertEquals(t(30), first.getEndTimeInfo());
        // A start pushed to 50, past its own end of 40, stays one unit before that end: 40 minus
        // one unit of t(40)'s unit.
        assertEquals(t(40).subtract(new Duration(1, t(40).unit())), second.getStartTimeInfo());
        // the tier copy moved with its partition master and its saved item
        assertEquals(first.getEndTimeInfo(), first.getMasterEntity().getEndTimeInfo());
        assertEquals(first.getEndTimeInfo(), first.getSS3GlossWindowItem().getEndTimeInfo());
    }

    @AfterEach
    void clearRows() throws Exception {
        AppFixture.onEdt(() -> {
            // Iterates over a copy, so the loop is not disturbed if delete removes entries from
            // the partition's list.
            for (Object o : new ArrayList<>(partition.getEntities()))
                ((PresentationEventsEntity) o).delete();
        });
    }

    /**
     * Builds a Time of the given amount in the video range's own unit.
     */
    private static Time t(int frame) {
        TimeRange video = SS3Singleton.getVideoTimeRange();
        return video.time(frame, video.unit());
    }

    /**
     * Builds the event and entity on the event-dispatch thread and adds the entity to the row,
     * which also creates the partition master and tier copies checked above. A one-element array
     * carries the result out of the lambda.
     */
    private PresentationEventsEntity add(PresentationField row, String label, int start, int end) throws Exception {
        PresentationEventsEntity[] entity = new PresentationEventsEntity[1];
        AppFixture.onEdt(() -> {
            PresentationEvent event = new PresentationEvent(ssp);
            event.setStartTimeInfo(t(start));
            event.setEndTimeInfo(t(end));
            event.setText(label);
            entity[0] = new PresentationEventsEntity(event, ssp, row);
            row.addEventsEntity(entity[0]);
        });
        return entity[0];
    }
}
