/*
 * Checks the chain rules of a non-manual field. The macro unit and segment panel are built once;
 * each test gets a fresh field on track 20001 holding three chains added out of time order. The
 * setters return an ErrorMessages key when a change is rejected and null when it is accepted.
 * Frame numbers become Time through the loaded video's range.
 */
package edu.bu.signstream.grepresentation.fields.nonManualField;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;

/**
 * The rules a non-manual track rests on: its chains kept in time order and linked to their
 * neighbours, and a chain's start and end moved only where they keep their order and do not
 * overlap the neighbouring chains.
 */
class ChainedEventsEntityCollectionTest {

    @TempDir
    static Path dir;

    static SignStreamSegmentPanel ssp;

    /**
     * Reassigned before each test by `addChains`, so no test sees another test's edits.
     */
    NonManualField field;
    ChainedEventsEntity a, b, c;

    @BeforeAll
    static void createMacroUnit() throws Exception {
        var app = AppFixture.startWithMacroUnit("Chains", dir);
        ssp = AppFixture.segmentPanel(app);
    }

    /** Chains over frames 20-30, 0-10 and 40-45, added in that order. */
    @BeforeEach
    void addChains() throws Exception {
        AppFixture.onEdt(() -> {
            SS3Track track = new SS3Track();
            track.setId("20001");
            field = new NonManualField(track, ssp, null);
            // Added in the order 20-30, 0-10, then 40-45, so the ordering and linking are
            // exercised.
            a = chain(20, 30);
            b = chain(0, 10);
            c = chain(40, 45);
        });
    }

    @Test
    void chainsAreKeptInTimeOrderAndLinkedToTheirNeighbours() {
        assertEquals(List.of(b, a, c), field.getEntities());
        assertSame(a, b.getNextEntity());
        assertSame(a, c.getPreviousEntity());
        ChainedEventsEntityCollection chains = field.collection;
        // At frame 20, which is a's start, the next chain is c, not a. At frame 25, inside a, the
        // previous chain is a itself.
        assertSame(c, chains.getNextEntity(t(20)));
        assertSame(a, chains.getPreviousEntity(t(25)));
        // The interval 10-20 only touches b's end and a's start, yet both chains are returned.
        assertEquals(List.of(b, a), chains.getEntitiesInInterval(new Interval(t(10), t(20))));

        // Deleting a must relink b and c to each other.
        field.deleteEntity(a);
        assertSame(c, b.getNextEntity());
        assertSame(b, c.getPreviousEntity());
    }

    @Test
    void endMustFollowStartAndNotReachIntoTheNextChain() throws Exception {
        String[] keys = new String[3];
        AppFixture.onEdt(() -> {
            // The setters act on the selected event, so a's value event is selected first.
            select(a);
            // a spans 20-30 and c starts at 40. Frame 20 equals a's start and is refused; 41
            // passes c's start and is refused; 40 only touches c and is accepted.
            keys[0] = a.setSelectedEventEndMovieTime(t(20));
            keys[1] = a.setSelectedEventEndMovieTime(t(41));
            keys[2] = a.setSelectedEventEndMovieTime(t(40));
        });
        assertEquals(ErrorMessages.EVENT_END_TIME_FOLLOW_START_TIME, keys[0]);
        assertEquals(ErrorMessages.CHAINS_CANNOT_OVERLAP, keys[1]);
        assertNull(keys[2]);
        assertEquals(t(40), a.getEndTimeInfo());
    }

    @Test
    void startMustPrecedeEndAndNotReachIntoThePreviousChain() throws Exception {
        String[] keys = new String[3];
        AppFixture.onEdt(() -> {
            select(a);
            // Here b ends at 10. Frame 30 equals a's end and is refused; 9 reaches into b and is
            // refused; 10 touches b and is accepted.
            keys[0] = a.setSelectedEventStartMovieTime(t(30));
            keys[1] = a.setSelectedEventStartMovieTime(t(9));
            keys[2] = a.setSelectedEventStartMovieTime(t(10));
        });
        assertEquals(ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME, keys[0]);
        assertEquals(ErrorMessages.CHAINS_CANNOT_OVERLAP, keys[1]);
        assertNull(keys[2]);
        assertEquals(t(10), a.getStartTimeInfo());
    }

    @Test
    void aFinalHoldTakesItsFrameFromAnOffsetThatTouchesTheNextChain() throws Exception {
        String[] key = new String[1];
        AppFixture.onEdt(() -> {
            // The offset runs 30-40, so it ends exactly at c's start.
            ChainedEvent offset = new ChainedEvent(ssp);
            offset.setStartTimeInfo(t(30));
            offset.setEndTimeInfo(t(40));
            a.setOffsetEvent(offset);
            key[0] = a.addFinalHoldEvent();
        });
        assertNull(key[0]);
        assertEquals(t(30), a.getFinalHold().getStartTimeInfo());
        assertEquals(a.getFinalHold().getEndTimeInfo(), a.getOffset().getStartTimeInfo());
        // The final hold takes the offset's old start, 30, the offset now starts where the hold
        // ends, and the chain's end stays at 40.
        assertEquals(t(40), a.getEndTimeInfo());
    }

    private static Time t(int frame) {
        TimeRange video = SS3Singleton.getVideoTimeRange();
        // Needs the video loaded in setup, since both the range and its unit come from it.
        return video.time(frame, video.unit());
    }

    /** A chain holding only a value event over the frames, added to the field. */
    private ChainedEventsEntity chain(int start, int end) {
        ChainedEvent value = new ChainedEvent(ssp);
        value.setStartTimeInfo(t(start));
        value.setEndTimeInfo(t(end));
        // The chain has no onset or offset; only the value event is set.
        ChainedEventsCollection events = new ChainedEventsCollection();
        events.setValueEvent(value);
        ChainedEventsEntity entity = new ChainedEventsEntity(events, ssp, field);
        field.addEventsEntity(entity);
        return entity;
    }

    /** Selects the chain's value event in the media toolbar, as a click on it does. */
    private void select(ChainedEventsEntity entity) {
        SS3Singleton.getMediaToolBar().selectEvent(entity.getValue(), entity, field);
    }
}
