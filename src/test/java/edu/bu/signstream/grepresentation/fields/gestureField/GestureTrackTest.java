/*
 * Drives the dominant gesture track of an opened utterance with synthetic mouse events sent to the
 * speech view's graphic representation, and checks the gesture entities that result. The tests
 * share static state and must run in their @Order sequence. test 1 sets stroke, which tests 2–5
 * build on. Test 6 sets oneFrame for tests 7 and 9. Tests 10 and 11 reuse the gesture drawn at
 * frames 44–48. start fills app, ssp and frame, and every other helper reads them. Most UI work is
 * handed to the event thread through AppFixture.onEdt, while lookups such as gestureY run on the
 * test thread.
 */
package edu.bu.signstream.grepresentation.fields.gestureField;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.LabelObject;
import edu.bu.signstream.grepresentation.view.SegmentGraphicRepresentation;
import edu.bu.signstream.grepresentation.view.SegmentTemplate;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.ui.SS3SignStreamApplication;

/**
 * The dominant gesture track of an opened utterance, through the track listener the user's mouse
 * reaches: a stroke drawn with Ctrl and a drag, the parts added from its popup (and the pre-stroke
 * hold refused next to a one-frame preparation), a part deleted, and the value's edge dragged.
 * Its helpers serve the apex track test too.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class GestureTrackTest {
    /**
     * Static, so JUnit makes one temporary directory for the whole class, and start passes it to
     * the program it launches.
     */
    @TempDir
    static Path dir;

    /**
     * Set by start and read by rep() and frameTime, so neither helper works before start has run.
     */
    public static SS3SignStreamApplication app;
    public static SignStreamSegmentPanel ssp;
    /** The width of a video frame on the tracks. */
    public static double frame;
    /**
     * Drawn in test 1 and reused by tests 2–5; it stays null if test 1 did not run or failed
     * before assigning it.
     */
    static GestureEventsEntity stroke;
    /** The one-frame gesture of the later tests. */
    static GestureEventsEntity oneFrame;

    /**
     * Static, so it runs once before the first ordered test.
     */
    @BeforeAll
    static void openAnUtteranceWithTheGestureTracksShown() throws Exception {
        start(dir);
    }

    /** Starts the program with a macro unit and an opened utterance showing the gesture tracks. */
    public static void start(Path dir) throws Exception {
        // frame is assigned last, after the tracks are shown; until then it is 0.0, and x() would
        // put every point at 0.
        app = AppFixture.startWithMacroUnit("MU", dir);
        ssp = AppFixture.segmentPanel(app);
        showGestureTracks(ssp);
        frame = AppFixture.frameWidth(ssp);
    }

    /**
     * Draws an utterance on the tier, opens it and shows the gesture group with all its tracks,
     * as the field chooser's Done does for ticked fields.
     */
    public static void showGestureTracks(SignStreamSegmentPanel ssp) throws Exception {
        AppFixture.drawUtterance(ssp, 20, 400);
        openUtterance(ssp);
    }

    /** Opens the utterance on the tier (double click) and shows the gesture tracks. */
    public static void openUtterance(SignStreamSegmentPanel ssp) throws Exception {
        AppFixture.openUtterance(ssp, 60);
        // On the event thread, it makes every child label object of the gesture root visible and
        // updates the speech view, and it only toggles view 3 when the speech view is hidden.
        AppFixture.onEdt(() -> {
            SegmentTemplate t = ssp.getUtteranceView().getSegmentTemplate();
            for (LabelObject o : t.getSpeechView().getSegment().getRootLabelObject()
                    .getGestureNRelatedLabelObject().getAllChildren())
                o.setVisible(true);
            t.getSpeechView().update();
            if (!t.getSpeechView().isVisible())
                t.toggleView(3);
        });
        // Row lookups and synthetic mouse events need a laid-out component, so this waits until
        // the representation is on screen with a positive height.
        AppFixture.waitFor(() -> rep(ssp).isShowing() && rep(ssp).getHeight() > 0, 10);
        // Renders the representation once off-screen before any test reads positions from it.
        AppFixture.onEdt(() -> AppFixture.paint(rep(ssp)));
    }

    static SegmentGraphicRepresentation rep(SignStreamSegmentPanel ssp) {
        // The gesture rows live on the speech view's representation, unlike the gloss rows, which
        // are on the sign view.
        return ssp.getUtteranceView().getSegmentTemplate().getSpeechView().getSegmentGraphicRep();
    }

    public static SegmentGraphicRepresentation rep() {
        // Uses the static ssp, so it gives a valid result only after start.
        return rep(ssp);
    }

    /** The x in the middle of this frame. */
    public static int x(double n) {
        // The frame's left edge plus half a frame, rounded to a pixel; for example, with frame
        // 10.0, x(4) = round(45.0) = 45 and x(24) = 245.
        return (int) Math.round((n + 0.5) * frame);
    }

    public static int gestureY() throws Exception {
        // Picks the row whose wrapper is a GestureFieldWrapper for field id 27001, which is the
        // track every test here draws on.
        return AppFixture.rowY(rep(), w -> w instanceof GestureFieldWrapper && "27001".equals(w.getField().getFieldID()));
    }

    public static GestureField gestures() throws Exception {
        // Casts whatever field sits at that row's y, so it relies on gestureY having found the
        // gesture wrapper.
        return (GestureField) rep().getFieldWrappersCollection().getFieldWrapperAt(gestureY()).getField();
    }

    /**
     * Ctrl and a drag from an edge of the selected event (pressed on the event, else the press
     * starts a new gesture): the first step, inside the edge's resize zone, picks the edge that
     * the following steps move.
     */
    static void resize(int edge, int to, int y) {
        // Press and drag steps carry Ctrl plus button 1 held, as a real drag does; the release
        // carries only Ctrl because the button is up by then.
        int m = InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK;
        AppFixture.mouse(rep(), MouseEvent.MOUSE_PRESSED, edge, y, m, 1);
        // The first step moves one pixel toward the target so the cursor is still inside the
        // edge's resize zone. For example, edge 240 and to 205 give steps at 239, 222 ((240+205)/2
        // in int) and 205.
        AppFixture.mouse(rep(), MouseEvent.MOUSE_DRAGGED, edge + (to < edge ? -1 : 1), y, m, 1);
        AppFixture.mouse(rep(), MouseEvent.MOUSE_DRAGGED, (edge + to) / 2, y, m, 1);
        AppFixture.mouse(rep(), MouseEvent.MOUSE_DRAGGED, to, y, m, 1);
        AppFixture.mouse(rep(), MouseEvent.MOUSE_RELEASED, to, y, InputEvent.CTRL_DOWN_MASK, 1);
    }

    /** Right click at x on the gesture row, then the popup item with this text (in submenus too). */
    public static void popup(int x, String item) throws Exception {
        int y = gestureY();
        // A MOUSE_CLICKED with BUTTON3 is what the track listener treats as the popup trigger
        // here.
        AppFixture.onEdt(() -> AppFixture.mouse(rep(), MouseEvent.MOUSE_CLICKED, x, y, 0, 1, MouseEvent.BUTTON3));
        // A one-slot array lets the event-thread lambda hand the found item back to this thread.
        JMenuItem[] found = new JMenuItem[1];
        AppFixture.onEdt(() -> found[0] = AppFixture.popupItem(item));
        // The item text is the failure message, so a missing entry names itself.
        assertNotNull(found[0], item);
        // The click is queued with invokeLater and not waited on here; a dialog it raises is
        // waited for by the caller, as test 3 does.
        javax.swing.SwingUtilities.invokeLater(() -> {
            found[0].doClick();
            AppFixture.closePopups();
        });
        // An empty task queued behind the click on the event thread, so the caller resumes only
        // after the click's handler has run.
        AppFixture.onEdt(() -> { });
    }

    public static Time frameTime(double n) {
        // Converts n*frame, the frame's left edge (not its middle as in x), to a time. For
        // example, with frame 10.0, frameTime(21) is the time at coordinate 210.
        return ssp.getZoomer().getCoordinateTimeConvertor().convertCoordinateToTimeInfo(n * frame);
    }

    @Test
    @Order(1)
    void aCtrlDragDrawsASelectedStrokeWithItsOwnId() throws Exception {
        // The row is found on the test thread before the drawing is handed to the event thread.
        int y = gestureY();
        AppFixture.onEdt(() -> {
            try {
                // A Ctrl-drag from the middle of frame 4 to the middle of frame 24 draws the
                // stroke; frame 10 lies well inside it for the lookup.
                AppFixture.drag(rep(), InputEvent.CTRL_DOWN_MASK, x(4), x(24), y);
                stroke = (GestureEventsEntity) gestures().getEntityAt(x(10));
            } catch (Exception e) {
                // gestures() throws checked exceptions, which the Runnable cannot declare, so they
                // are rethrown unchecked.
                throw new IllegalStateException(e);
            }
            assertNotNull(stroke);
            Event value = stroke.getValueOrTextValueEvent();
            assertEquals("STROKE", stroke.getTextValue().getText());
            // The first gesture drawn in this utterance gets unique number 1.
            assertEquals("1", stroke.getUniqueNumber());
            // the toolbar's Set Start/End ask the entity for its selected event
            assertSame(value, stroke.getSelectedEvent());
            // the gesture reader tells the parts apart by item id
            assertNotNull(stroke.getTextValue().getID());
        });
    }

    @Test
    @Order(2)
    void thePopupAddsThePartsJoinedInChainOrder() throws Exception {
        // Each popup call waits for its click, so each later menu is built with the parts added
        // before it.
        popup(x(10), "Preparation");
        popup(x(10), "Post-stroke Hold");
        popup(x(10), "Retraction");
        popup(x(10), "Relaxed");
        AppFixture.onEdt(() -> {
            Event value = stroke.getTextValue();
            // The preparation must end exactly where the value starts and begin before it; the
            // hold, retraction and relaxed then each start where the previous part ends.
            assertEquals(value.getStartTimeInfo(), stroke.getPreparation().getEndTimeInfo());
            assertTrue(stroke.getPreparation().getStartTimeInfo().lessThan(value.getStartTimeInfo()));
            assertEquals(value.getEndTimeInfo(), stroke.getPoststrokeHold().getStartTimeInfo());
            assertEquals(stroke.getPoststrokeHold().getEndTimeInfo(), stroke.getRetraction().getStartTimeInfo());
            assertEquals(stroke.getRetraction().getEndTimeInfo(), stroke.getRelaxed().getStartTimeInfo());
            // The part added last, Relaxed, is the event the media toolbar now has selected.
            assertSame(stroke.getRelaxed(), SS3Singleton.getMediaToolBar(null).selectedEvent());
        });
    }

    @Test
    @Order(3)
    void aPrestrokeHoldIsRefusedNextToAOneFramePreparation() throws Exception {
        // Installs an automatic OK answer that also records the message text, and it is stopped in
        // finally so later tests' dialogs are not answered by it.
        AppFixture.Answers answers = AppFixture.answer("OK");
        try {
            popup(x(10), "Pre-stroke Hold");
            // The popup click was only queued, so the test waits until the refusal message has
            // been seen.
            AppFixture.waitFor(() -> !answers.seen.isEmpty(), 10);
        } finally {
            answers.stop();
        }
        // The refusal must name the preparation, and no pre-stroke hold may have been created.
        assertTrue(answers.text().contains("preparation"), answers.text());
        AppFixture.onEdt(() -> assertNull(stroke.getPrestrokeHold()));
    }

    @Test
    @Order(4)
    void deletingTheHoldJoinsTheRetractionToTheValue() throws Exception {
        // the hold is the frame just after the value's end, where the drag ended
        popup(x(24), "Delete Post-stroke Hold");
        AppFixture.onEdt(() -> {
            assertNull(stroke.getPoststrokeHold());
            // With the hold gone, the retraction must start at the value's end.
            assertEquals(stroke.getTextValue().getEndTimeInfo(), stroke.getRetraction().getStartTimeInfo());
        });
    }

    @Test
    @Order(5)
    void draggingTheValueEndMovesTheValueAndTheRetractionStartOnly() throws Exception {
        int y = gestureY();
        // Two slots for the retraction and relaxed ends captured on the event thread before the
        // drag.
        Time[] before = new Time[2];
        AppFixture.onEdt(() -> {
            // A plain click at frame 10 selects the stroke, which resize needs so the press lands
            // on the selected event.
            AppFixture.mouse(rep(), MouseEvent.MOUSE_CLICKED, x(10), y, 0, 1);
            before[0] = stroke.getRetraction().getEndTimeInfo();
            before[1] = stroke.getRelaxed().getEndTimeInfo();
            // floor keeps the press on or inside the value's end coordinate. For example, an end
            // at 240.6 is pressed at 240 and dragged to x(20).
            resize((int) Math.floor(stroke.getTextValue().getEndTimeCoordinate()), x(20), y);
        });
        AppFixture.onEdt(() -> {
            Time end = stroke.getTextValue().getEndTimeInfo();
            // With frame 10.0, the end must land strictly between coordinates 190 and 210, that
            // is, snapped near the middle of frame 20.
            assertTrue(end.lessThan(frameTime(21)) && end.greaterThan(frameTime(19)), end.toString());
            assertEquals(end, stroke.getRetraction().getStartTimeInfo());
            // Only the value's end and the retraction's start may move; both later ends must keep
            // their earlier times.
            assertEquals(before[0], stroke.getRetraction().getEndTimeInfo());
            assertEquals(before[1], stroke.getRelaxed().getEndTimeInfo());
        });
    }

    @Test
    @Order(6)
    void aOneFrameGestureCanBeClickedAndTakesAnOrientationWithoutHandshapes() throws Exception {
        int y = gestureY();
        GestureEventsEntity[] g = new GestureEventsEntity[1];
        int[] at = new int[1];
        // A Proceed answer accepts the confirmation that making the gesture one-frame raises; its
        // text is checked after stop.
        AppFixture.Answers answers = AppFixture.answer("Proceed");
        try {
            AppFixture.onEdt(() -> {
                try {
                    // Draws from frame 30 to 33, then selects the new gesture with a click inside
                    // it before the resize.
                    AppFixture.drag(rep(), InputEvent.CTRL_DOWN_MASK, x(30), x(33), y);
                    g[0] = (GestureEventsEntity) gestures().getEntityAt(x(31));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                AppFixture.mouse(rep(), MouseEvent.MOUSE_CLICKED, x(31), y, 0, 1);
                // ceil puts at on the first whole pixel inside the start, the point later clicks
                // are offset from.
                at[0] = (int) Math.ceil(g[0].getTextValue().getStartTimeCoordinate());
                int end = (int) Math.floor(g[0].getTextValue().getEndTimeCoordinate());
                // onto the start's frame, short of its resize zone
                resize(end, at[0] + 4, y);
            });
            // A one-frame gesture has equal start and end times.
            AppFixture.onEdt(() -> assertEquals(g[0].getTextValue().getStartTimeInfo(), g[0].getTextValue().getEndTimeInfo()));
        } finally {
            answers.stop();
        }
        assertTrue(answers.text().contains("one-frame"), answers.text());
        // clickable although it has no width: its popup opens the info dialog
        popup(at[0] + 2, "Gesture Info");
        AppFixture.waitFor(() -> AppFixture.dialog("Gesture Info") != null, 5);
        javax.swing.JDialog info = AppFixture.dialog("Gesture Info");
        AppFixture.onEdt(() -> AppFixture.button(info.getContentPane(), javax.swing.JButton.class, "Select handshapes").doClick());
        AppFixture.waitFor(() -> AppFixture.dialog("Palette") != null, 5);
        AppFixture.onEdt(() -> {
            javax.swing.JDialog palette = AppFixture.dialog("Palette");
            List<javax.swing.JLabel> labels = AppFixture.all(palette.getContentPane(), javax.swing.JLabel.class);
            // The orientation labels are told apart by tooltip, and each is picked with a mouse
            // press at (2, 2) in its own coordinates.
            for (String name : new String[] {"up", "down"})
                AppFixture.mouse(labels.stream().filter(l -> name.equals(l.getToolTipText())).findFirst().get(),
                        MouseEvent.MOUSE_PRESSED, 2, 2, 0, 1);
            // The palette's Enter is pressed before the info dialog's, so the chosen orientations
            // are in the dialog when it is entered.
            AppFixture.button(palette.getContentPane(), javax.swing.JButton.class, "Enter").doClick();
            AppFixture.button(info.getContentPane(), javax.swing.JButton.class, "Enter").doClick();
        });
        AppFixture.onEdt(() -> {
            assertNotNull(g[0].getDependentHandEntity());
            assertNull(g[0].getDependentHandShapeEntity());
            // both orientations lie at the gesture's one frame; each is kept once
            assertEquals(List.of("ORN_001", "ORN_002"), g[0].getDependentOrientationEntity()
                    .getOrientationEvent_XYZs().stream().map(Event::getID).sorted().toList());
        });
        // Assigned only after every check has passed, so if this test failed, tests 7 and 9 see
        // null.
        oneFrame = g[0];
    }

    @Test
    @Order(7)
    void lockingTheHandAlignmentsPutsTheHandBackOnTheStroke() throws Exception {
        GestureEventsEntity g = oneFrame;
        // at+2 lands on the one-frame gesture, which is clickable although it has no width.
        int at = (int) Math.ceil(g.getTextValue().getStartTimeCoordinate()) + 2;
        popup(at, "Unlock Dom Hand Alignments");
        // The hand entity is read once, so the same object is checked after unlocking and after
        // locking.
        GestureChainedEventsEntity hand = g.getDependentHandEntity();
        AppFixture.onEdt(() -> {
            assertFalse(g.isLockedGesturePhonAlignments());
            assertFalse(hand.isLockedGesturePhonAlignments());
            // unlocked, the hand may be moved on its own track
            hand.getValueOrTextValueEvent().setStartTimeInfo(frameTime(28));
        });
        popup(at, "Lock Dom Hand Alignments");
        AppFixture.onEdt(() -> {
            assertTrue(g.isLockedGesturePhonAlignments() && hand.isLockedGesturePhonAlignments());
            // Locking again must pull the hand back onto the stroke's own start and end, undoing
            // the move to frame 28.
            assertEquals(g.getTextValue().getStartTimeInfo(), hand.getValueOrTextValueEvent().getStartTimeInfo());
            assertEquals(g.getTextValue().getEndTimeInfo(), hand.getValueOrTextValueEvent().getEndTimeInfo());
        });
    }

    @Test
    @Order(8)
    void typedWordsAreSelectedByAClickAnchoredBySetEndAndDeletedFromTheirPopup() throws Exception {
        int y = gestureY();
        Text_XYZ[] words = new Text_XYZ[2];
        // The track's entered text holds typed words that have no gesture yet.
        EnteredText_XYZ typed = gestures().getGestureEventsEntityCollection().getEnteredText();
        AppFixture.onEdt(() -> {
            // as the track reads text-only items of a saved file
            words[0] = word("wave", 40, 42);
            words[1] = word("bye", 46, 48);
            typed.addText(words[0]);
            typed.addText(words[1]);
            // Three pixels past the word's start coordinate falls on the word, so the click
            // selects it.
            AppFixture.mouse(rep(), MouseEvent.MOUSE_CLICKED, (int) words[0].getStartCoord() + 3, y, 0, 1);
            assertTrue(words[0].isSelected());
            // Set End at a time inside the word, as the toolbar hands it to the selected word: the
            // word becomes a one-frame gesture there
            Time inside = frameTime(41);
            ((edu.bu.signstream.grepresentation.fields.EventsEntity) SS3Singleton.getMediaToolBar(null).selectedEntity())
                    .setEndTimeInfo(inside);
            try {
                // The lookup converts the Set End time back to a coordinate to find the gesture
                // that now stands there.
                GestureEventsEntity anchored = (GestureEventsEntity) gestures().getEntityAt(
                        ssp.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(inside));
                assertNotNull(anchored);
                assertEquals("wave", anchored.getTextValue().getText());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The anchored word leaves the entered-text list once it becomes a gesture.
            assertFalse(typed.getEnteredText().contains(words[0]));
        });
        popup((int) words[1].getStartCoord() + 3, "Delete");
        AppFixture.onEdt(() -> assertFalse(typed.getEnteredText().contains(words[1])));
    }

    /**
     * from and to are frame numbers; each is stored as the double value of that frame's left-edge
     * time.
     */
    static Text_XYZ word(String text, double from, double to) {
        Text_XYZ word = new Text_XYZ(text);
        word.setStartTime(frameTime(from).doubleValue());
        word.setEndTime(frameTime(to).doubleValue());
        return word;
    }

    @Test
    @Order(9)
    void deleteRemovesTheGestureAndItsHandTracks() throws Exception {
        GestureEventsEntity g = oneFrame;
        // The hand is read before deletion so its own field can be checked afterwards.
        GestureChainedEventsEntity hand = g.getDependentHandEntity();
        int at = (int) Math.ceil(g.getTextValue().getStartTimeCoordinate()) + 2;
        int y = gestureY();
        AppFixture.onEdt(() -> {
            AppFixture.mouse(rep(), MouseEvent.MOUSE_CLICKED, at, y, 0, 1, MouseEvent.BUTTON3);
            JMenuItem delete = AppFixture.popupItem("Delete");
            // The menu's selection path is cleared first, closing the popup, before Delete is
            // clicked directly.
            javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
            delete.doClick();
        });
        // the confirmation (a popup of its own) is answered with its Proceed button
        javax.swing.JButton[] proceed = new javax.swing.JButton[1];
        // Polls until a showing Proceed button exists and keeps it for the label check and the
        // click.
        AppFixture.waitFor(() -> (proceed[0] = AppFixture.showingButton("Proceed")) != null, 10);
        AppFixture.onEdt(() -> assertTrue(AppFixture.all(SwingUtilities.getWindowAncestor(proceed[0]), javax.swing.JLabel.class)
                .stream().anyMatch(l -> l.getText().contains("delete selected entity"))));
        AppFixture.onEdt(() -> proceed[0].doClick());
        AppFixture.onEdt(() -> {
            try {
                // The gesture, its hand and its orientation must each be gone from their own
                // fields.
                assertFalse(gestures().getEntities().contains(g));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            assertFalse(hand.getField().getEntities().contains(hand));
            assertFalse(g.getDependentOrientationEntity().getField().getEntities().contains(g.getDependentOrientationEntity()));
        });
    }

    @Test
    @Order(10)
    void lockingDomNdomAlignmentsGivesThePartnerTheStrokesPartsWithTheirIds() throws Exception {
        int y = gestureY();
        GestureEventsEntity[] g = new GestureEventsEntity[1];
        AppFixture.onEdt(() -> {
            try {
                // Frames 44–48 are clear of the earlier gestures; test 11 finds this gesture again
                // at frame 46.
                AppFixture.drag(rep(), InputEvent.CTRL_DOWN_MASK, x(44), x(48), y);
                g[0] = (GestureEventsEntity) gestures().getEntityAt(x(46));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // a two-handed gesture (same handshape for both hands) gets its partner on the other track
        popup(x(46), "Gesture Info");
        AppFixture.waitFor(() -> AppFixture.dialog("Gesture Info") != null, 5);
        javax.swing.JDialog info = AppFixture.dialog("Gesture Info");
        AppFixture.onEdt(() -> {
            AppFixture.all(info.getContentPane(), javax.swing.JRadioButton.class).stream()
                    .filter(b -> "Two-handed".equals(b.getText())).findFirst().get().doClick();
            AppFixture.button(info.getContentPane(), javax.swing.JButton.class, "Select handshapes").doClick();
        });
        AppFixture.waitFor(() -> AppFixture.dialog("Palette") != null, 5);
        AppFixture.onEdt(() -> {
            javax.swing.JDialog palette = AppFixture.dialog("Palette");
            List<javax.swing.JLabel> labels = AppFixture.all(palette.getContentPane(), javax.swing.JLabel.class);
            // The handshape is the first label that takes mouse presses and has no tooltip, which
            // sets it apart from the orientation labels such as "up".
            javax.swing.JLabel hand = labels.stream().filter(l -> l.getMouseListeners().length > 0 && l.getToolTipText() == null)
                    .findFirst().get();
            javax.swing.JLabel up = labels.stream().filter(l -> "up".equals(l.getToolTipText())).findFirst().get();
            AppFixture.mouse(hand, MouseEvent.MOUSE_PRESSED, 2, 2, 0, 1);
            AppFixture.mouse(up, MouseEvent.MOUSE_PRESSED, 2, 2, 0, 1);
            AppFixture.button(palette.getContentPane(), javax.swing.JButton.class, "Enter").doClick();
            AppFixture.button(info.getContentPane(), javax.swing.JButton.class, "Enter").doClick();
        });
        // Read on the test thread after both Enters have run on the event thread.
        GestureEventsEntity partner = g[0].getDependentGestureEntity();
        assertNotNull(partner);
        popup(x(46), "Unlock Dom-Ndom Gesture Alignments");
        // While unlocked, a preparation added to the stroke is not copied to the partner.
        popup(x(46), "Preparation");
        AppFixture.onEdt(() -> assertNull(partner.getPreparation()));
        popup(x(46), "Lock Dom-Ndom Gesture Alignments");
        AppFixture.onEdt(() -> {
            assertTrue(partner.isLockedLeftRightAlignments());
            // Locking again gives the partner a preparation with the same start time.
            assertEquals(g[0].getPreparation().getStartTimeInfo(), partner.getPreparation().getStartTimeInfo());
            // the marker id the track reader tells a preparation by
            assertEquals("400001", partner.getPreparation().getID());
        });
    }

    /**
     * A gesture made one-handed again keeps its Dom-Ndom lock without a partner; making it
     * one-frame then goes through on this hand alone.
     */
    @Test
    @Order(11)
    void aOneHandedGestureLeftLockedWithoutItsPartnerCanBecomeOneFrame() throws Exception {
        int y = gestureY();
        // The gesture drawn in test 10, found again by position.
        GestureEventsEntity g = (GestureEventsEntity) gestures().getEntityAt(x(46));
        AppFixture.Answers answers = AppFixture.answer("Proceed");
        try {
            popup(x(46), "Gesture Info");
            AppFixture.waitFor(() -> AppFixture.dialog("Gesture Info") != null, 5);
            javax.swing.JDialog info = AppFixture.dialog("Gesture Info");
            AppFixture.onEdt(() -> AppFixture.all(info.getContentPane(), javax.swing.JRadioButton.class).stream()
                    .filter(b -> "One-handed".equals(b.getText())).findFirst().get().doClick());
            AppFixture.onEdt(() -> AppFixture.button(info.getContentPane(), javax.swing.JButton.class, "Enter").doClick());
            AppFixture.onEdt(() -> {
                assertNull(g.getDependentGestureEntity());
                // Made one-handed, it has no partner but keeps its left-right lock.
                assertTrue(g.isLockedLeftRightAlignments());
                AppFixture.mouse(rep(), MouseEvent.MOUSE_CLICKED, x(46), y, 0, 1);
                int start = (int) Math.ceil(g.getTextValue().getStartTimeCoordinate());
                // Same selection and resize as test 6: from the end back onto the start's frame.
                resize((int) Math.floor(g.getTextValue().getEndTimeCoordinate()), start + 4, y);
            });
            AppFixture.onEdt(() -> assertEquals(g.getTextValue().getStartTimeInfo(), g.getTextValue().getEndTimeInfo()));
        } finally {
            answers.stop();
        }
        // Checked after stop, outside the event thread, once the confirmation has been answered.
        assertTrue(g.getGestureEntityProperties().isOneFrameGesture());
    }

    /** Gestures of a loaded track that start together are linked to each other, never to themselves. */
    @Test
    @Order(12)
    void gesturesStartingTogetherAreLinkedToEachOther() throws Exception {
        AppFixture.onEdt(() -> {
            GestureEventsEntity[] g = new GestureEventsEntity[2];
            for (int i = 0; i < 2; i++) {
                // Each item starts at frame 40; the first ends there and the second a frame later,
                // so both share a start.
                edu.bu.signstream.common.util.vo.ss3.db.SS3Item item = new edu.bu.signstream.common.util.vo.ss3.db.SS3Item();
                item.setStartTimeInfo(frameTime(40));
                item.setEndTimeInfo(frameTime(40 + i));
                GestureChainedEventsCollection events = new GestureChainedEventsCollection();
                events.setTextValueEvent(new GestureEvent(item, ssp));
                try {
                    g[i] = new GestureEventsEntity(events, ssp, gestures());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            // The collection is discarded at once; building it is what links entities that start
            // together.
            new GestureEventsEntityCollection(new java.util.ArrayList<>(List.of(g[0], g[1])), ssp);
            assertSame(g[1], g[0].getNextEntity());
            assertSame(g[0], g[1].getPreviousEntity());
            // The last of the linked pair has no next entity, so neither gesture is linked to
            // itself.
            assertNull(g[1].getNextEntity());
        });
    }
}
