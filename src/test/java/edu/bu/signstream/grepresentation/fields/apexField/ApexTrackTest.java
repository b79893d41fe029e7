/*
 * GUI tests that run in a fixed order and share static state: one application session started
 * through GestureTrackTest, one gesture made by a control-drag before all tests, and the apex
 * entity that the first test reads and later tests reuse. Later tests rely on what earlier ones
 * left behind, such as the deleted onset, so they cannot run alone or reordered. Component work
 * and assertions on it run inside AppFixture.onEdt. Menu commands go through popup at x(10), which
 * lies inside the gesture dragged from x(4) to x(24).
 */
package edu.bu.signstream.grepresentation.fields.apexField;

import static edu.bu.signstream.grepresentation.fields.gestureField.GestureTrackTest.gestureY;
import static edu.bu.signstream.grepresentation.fields.gestureField.GestureTrackTest.gestures;
import static edu.bu.signstream.grepresentation.fields.gestureField.GestureTrackTest.popup;
import static edu.bu.signstream.grepresentation.fields.gestureField.GestureTrackTest.rep;
import static edu.bu.signstream.grepresentation.fields.gestureField.GestureTrackTest.x;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureTrackTest;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Time;

/**
 * The apex of a gesture, from the gesture's popup: added over the middle half of the stroke and
 * drawn on the apex track, its onset and offset added and deleted, the rules that keep it inside
 * its gesture and its start before its end, Save As and Open, and Delete Apex.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ApexTrackTest {
    /**
     * Static because the static setup method uses it; it is shared by every test in the class and
     * also holds the file saved in test 4.
     */
    @TempDir
    static Path dir;

    /**
     * Set before all tests and assigned again in test 4, because reopening the file makes new
     * objects.
     */
    static GestureEventsEntity gesture;
    static ApexChainedApexEventsEntity apex;

    @BeforeAll
    static void openAnUtteranceWithAGesture() throws Exception {
        // Starts the application through the gesture tests' helper, using this class's directory.
        GestureTrackTest.start(dir);
        int y = gestureY();
        AppFixture.onEdt(() -> {
            try {
                // A control-drag from x(4) to x(24) on the gesture row makes a gesture; x(10)
                // falls inside it and is where every popup below is opened.
                AppFixture.drag(rep(), InputEvent.CTRL_DOWN_MASK, x(4), x(24), y);
                gesture = (GestureEventsEntity) gestures().getEntityAt(x(10));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Checked on the test thread after onEdt returns, so a gesture that was not created fails
        // here.
        assertNotNull(gesture);
    }

    /** One frame after t, as the player steps. */
    static Time next(Time t) {
        // Uses the player's own frame step, so expected times match the times the application
        // computes.
        return GestureTrackTest.ssp.getMultipleMovieController().getFollowingFrameTimeInfo(t);
    }

    @Test
    @Order(1)
    void addApexPutsItOverTheMiddleHalfOfTheStrokeAndTheApexTrackDrawsIt() throws Exception {
        popup(x(10), "Add Apex");
        AppFixture.onEdt(() -> {
            apex = gesture.getDependentApexEntity();
            assertNotNull(apex);
            assertSame(gesture, apex.getGestureEntity());
            assertEquals("27003", apex.getField().getFieldID());
            Event value = gesture.getValueOrTextValueEvent();
            // A quarter of the stroke length: a stroke from 0 to 400 ms gives 100 ms, so the apex
            // spans 100 to 300 ms, the middle half.
            Duration quarter = value.getEndTimeInfo().distance(value.getStartTimeInfo()).divide(4.0d);
            // on whole frames, as the saved file keeps them
            Time start = value.getStartTimeInfo(), end = value.getEndTimeInfo();
            // in(range) puts the computed time on the stroke's range so it compares with the
            // stored apex times, which lie on whole frames.
            assertEquals(start.add(quarter).in(start.range()), apex.getStartTimeInfo());
            assertEquals(end.subtract(quarter).in(end.range()), apex.getEndTimeInfo());
            assertEquals(apex.getStartTimeInfo().in(start.range()), apex.getStartTimeInfo());
            // the apex track paints it in its red, in the middle of its span
            BufferedImage image = new BufferedImage(rep().getWidth(), rep().getHeight(), BufferedImage.TYPE_INT_RGB);
            rep().paint(image.getGraphics());
            // The x coordinate halfway across the apex span, the column scanned for its colour.
            int mid = (int) Math.round((apex.getStartTimeCoordinate() + apex.getEndTimeCoordinate()) / 2);
            boolean red = false;
            for (int y = 0; y < image.getHeight(); y++)
                red |= (image.getRGB(mid, y) & 0xffffff) == 0xff0000 && apex.getField().contains(y);
            assertTrue(red, "no apex drawn on its track");
        });
    }

    @Test
    @Order(2)
    void onsetAndOffsetAreOneFrameBesideTheApexAndCanBeDeleted() throws Exception {
        popup(x(10), "Add Apex Onset");
        popup(x(10), "Add Apex Offset");
        AppFixture.onEdt(() -> {
            // The onset ends where the apex starts and is one frame long; the offset starts where
            // the apex ends and is also one frame long.
            assertEquals(apex.getValueOrTextValueEvent().getStartTimeInfo(), apex.getOnset().getEndTimeInfo());
            assertEquals(apex.getOnset().getEndTimeInfo(), next(apex.getOnset().getStartTimeInfo()));
            assertEquals(apex.getValueOrTextValueEvent().getEndTimeInfo(), apex.getOffset().getStartTimeInfo());
            assertEquals(next(apex.getOffset().getStartTimeInfo()), apex.getOffset().getEndTimeInfo());
        });
        popup(x(10), "Delete Apex Onset");
        AppFixture.onEdt(() -> {
            // Deleting the onset leaves the offset in place; test 4 expects this state after
            // reopening.
            assertNull(apex.getOnset());
            assertNotNull(apex.getOffset());
        });
    }

    @Test
    @Order(3)
    void theApexStaysInsideItsGestureAndStartsBeforeItEnds() throws Exception {
        AppFixture.onEdt(() -> {
            Event value = apex.getValueOrTextValueEvent();
            Time gestureStart = gesture.getValueOrTextValueEvent().getStartTimeInfo();
            // The setters below act on the selected event, so it must be selected in the media
            // toolbar first.
            SS3Singleton.getMediaToolBar(null).select(value, apex);
            Time before = GestureTrackTest.ssp.getMultipleMovieController().getPrecedingFrameTimeInfo(gestureStart);
            // One frame before the gesture start is refused with the apex-past-gesture code.
            assertEquals(ErrorMessages.APEX_EXTENDS_PAST_GESTURE, apex.setSelectedEventStartMovieTime(before));
            // A start one frame after the apex end is refused because the start would follow the
            // end.
            assertEquals(ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME,
                    apex.setSelectedEventStartMovieTime(next(value.getEndTimeInfo())));
            // the gesture cannot shrink over its apex either
            Event stroke = gesture.getValueOrTextValueEvent();
            SS3Singleton.getMediaToolBar(null).select(stroke, gesture);
            // Setting the stroke's end to the apex end is refused; this call only checks the
            // change and returns its error code.
            assertEquals(ErrorMessages.GESTURE_APEX_BOUNDS, gesture.canSetSelectedEventEndMovieTime(value.getEndTimeInfo()));
            // an apex moved to the gesture's start leaves no room for an onset
            SS3Singleton.getMediaToolBar(null).select(value, apex);
            // null means the move was accepted, so the apex now starts at the gesture start and no
            // frame is left before it for an onset.
            assertNull(apex.setSelectedEventStartMovieTime(gestureStart));
        });
        // Answers the next dialog with OK; stop runs in finally so the automatic answer cannot
        // reach dialogs in later tests.
        AppFixture.Answers answers = AppFixture.answer("OK");
        try {
            popup(x(10), "Add Apex Onset");
            AppFixture.waitFor(() -> !answers.seen.isEmpty(), 10);
        } finally {
            answers.stop();
        }
        // The dialog text is also the failure message, so a wrong message is shown in the report.
        assertTrue(answers.text().contains("extend past the gesture"), answers.text());
        AppFixture.onEdt(() -> assertNull(apex.getOnset()));
    }

    @Test
    @Order(4)
    void saveAsAndOpenKeepTheGestureAndItsApex() throws Exception {
        // Holds the values the lambda records; they are compared as strings because reopening
        // makes new objects.
        String[] before = new String[3];
        AppFixture.onEdt(() -> {
            before[0] = gesture.getTextValue().getID();
            before[1] = apex.getStartTimeInfo().absolute().toString();
            before[2] = apex.getOffset().getEndTimeInfo().absolute().toString();
        });
        AppFixture.saveAsAndOpen(GestureTrackTest.app, dir.resolve("apex.ss3").toFile());
        // Save As and Open leave no utterance shown, so it is opened again before entities are
        // looked up.
        GestureTrackTest.openUtterance(GestureTrackTest.ssp);
        AppFixture.onEdt(() -> {
            try {
                // The old gesture and apex objects belong to the closed file, so both are fetched
                // again.
                gesture = (GestureEventsEntity) gestures().getEntityAt(x(10));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            assertNotNull(gesture);
            assertEquals(before[0], gesture.getTextValue().getID());
            apex = gesture.getDependentApexEntity();
            assertNotNull(apex);
            assertEquals(before[1], apex.getStartTimeInfo().absolute().toString());
            // The onset deleted in test 2 and refused in test 3 stays absent after reopening,
            // while the offset keeps its end time.
            assertNull(apex.getOnset());
            assertEquals(before[2], apex.getOffset().getEndTimeInfo().absolute().toString());
        });
    }

    @Test
    @Order(5)
    void deleteApexUnlinksAndRemovesIt() throws Exception {
        popup(x(10), "Delete Apex");
        AppFixture.onEdt(() -> {
            assertNull(gesture.getDependentApexEntity());
            // Deleting the apex unlinks it from the gesture and removes it from the apex field's
            // entities.
            assertFalse(apex.getField().getEntities().contains(apex));
        });
    }
}
