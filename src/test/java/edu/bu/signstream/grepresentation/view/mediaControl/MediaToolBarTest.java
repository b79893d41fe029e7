/*
 * Checks the media tool bar's Set Start and Set End buttons against two utterances drawn on a
 * macro unit's tier. startWithTwoUtterances draws them over x 20–150 and 200–330 and keeps their
 * entities. The tests share that state in @Order, so the times set in test 1 carry over into tests
 * 2 and 3. Each test selects an utterance by clicking at an x position inside it, moves the player
 * with seek, then presses a button. A refused press shows a "Warning message" dialog, and
 * pressForWarning returns that dialog's text.
 */
package edu.bu.signstream.grepresentation.view.mediaControl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationEventsEntity;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;
import edu.bu.signstream.ui.SS3SignStreamApplication;

/**
 * The media tool bar's Set Start / Set End on utterances of the database view: the selected
 * utterance (and its partition's utterance) takes the video's time, unless the new time would put
 * the start after the end or overlap the neighbouring utterance.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MediaToolBarTest {
    @TempDir
    static Path dir;

    static SS3SignStreamApplication app;
    static SignStreamSegmentPanel ssp;
    /**
     * u1 is the tier's first entity (drawn over 20–150) and u2 its second (200–330); they are read
     * on the event thread.
     */
    static PresentationEventsEntity u1;
    static PresentationEventsEntity u2;

    @BeforeAll
    static void startWithTwoUtterances() throws Exception {
        app = AppFixture.startWithMacroUnit("MU", dir);
        ssp = AppFixture.segmentPanel(app);
        AppFixture.drawUtterance(ssp, 20, 150);
        AppFixture.drawUtterance(ssp, 200, 330);
        AppFixture.onEdt(() -> {
            u1 = (PresentationEventsEntity) tierField().getEntities().get(0);
            u2 = (PresentationEventsEntity) tierField().getEntities().get(1);
        });
    }

    static PresentationField tierField() {
        return AppFixture.tierField(ssp);
    }

    /** Clicks the utterance (or the empty tier) at x, as the user selects it. */
    static void click(int x) throws Exception {
        // The y position of the tier row, so that clicks land on the tier.
        int y = AppFixture.tierY(ssp);
        AppFixture.onEdt(() -> AppFixture.mouse(AppFixture.dbRep(ssp), MouseEvent.MOUSE_CLICKED, x, y, 0, 1));
    }

    static JButton button(String text) {
        // The first tool-bar button whose text matches exactly; get() throws if there is no such
        // button.
        return AppFixture.all(SS3Singleton.getMediaToolBar(), JButton.class).stream()
                .filter(b -> text.equals(b.getText())).findFirst().get();
    }

    /** Moves the video to (the frame at) the time, waits until it is there and returns its time. */
    static Time seek(Time time) throws Exception {
        SS3Singleton.getMediaPlayer().seek(time);
        // Waits up to 5 for the player to come within 0.021 s of the request; the time returned is
        // where it actually landed, and the tests compare against that time.
        AppFixture.waitFor(() -> SS3Singleton.getMediaPlayer().time().distance(time).as(TimeUnit.SECOND) < 0.021, 5);
        return SS3Singleton.getMediaPlayer().time();
    }

    static double seconds(Time t) {
        return t.absolute().as(TimeUnit.SECOND);
    }

    /** Presses the button and returns the text of the warning it shows, closing it. */
    static String pressForWarning(String text) throws Exception {
        // Queued with invokeLater so this thread does not wait for the click to finish and can
        // look for the dialog it opens.
        SwingUtilities.invokeLater(() -> button(text).doClick());
        // One-element arrays let the lambdas hand their results back to this thread.
        JDialog[] shown = new JDialog[1];
        AppFixture.waitFor(() -> (shown[0] = AppFixture.dialog("Warning message")) != null, 5);
        String[] message = new String[1];
        AppFixture.onEdt(() -> {
            // Joins all label text and collapses whitespace runs, so "cannot\n  overlap" becomes
            // "cannot overlap" for the contains checks.
            message[0] = AppFixture.all(shown[0].getContentPane(), JLabel.class).stream()
                    .map(JLabel::getText).collect(Collectors.joining(" ")).replaceAll("\\s+", " ");
            shown[0].setVisible(false);
        });
        return message[0];
    }

    @Test
    @Order(1)
    void setStartAndSetEndMoveTheSelectedUtteranceAndItsPartitionUtteranceToTheVideoTime() throws Exception {
        // x 60 lies inside u1, so u1 becomes the selection and the buttons turn on.
        click(60);
        AppFixture.onEdt(() -> assertTrue(button("Set Start").isEnabled()));
        // 100 ms inside u1's start; the time seek reports is what Set Start should store.
        Time start = seek(u1.getStartTimeInfo().add(Duration.ms(100)));
        AppFixture.onEdt(() -> button("Set Start").doClick());
        Time end = seek(u1.getEndTimeInfo().subtract(Duration.ms(100)));
        AppFixture.onEdt(() -> button("Set End").doClick());
        AppFixture.onEdt(() -> {
            assertEquals(seconds(start), seconds(u1.getStartTimeInfo()), 1e-3);
            assertEquals(seconds(end), seconds(u1.getEndTimeInfo()), 1e-3);
            // The parent field's first entity is the partition's utterance, which must follow u1
            // to the same times.
            PresentationEventsEntity partition = (PresentationEventsEntity) tierField().getParentField().getEntities().get(0);
            assertEquals(seconds(start), seconds(partition.getStartTimeInfo()), 1e-3);
            assertEquals(seconds(end), seconds(partition.getEndTimeInfo()), 1e-3);
        });
    }

    @Test
    @Order(2)
    void aStartAfterTheEndIsRefused() throws Exception {
        // u1's start as test 1 left it.
        double before = seconds(u1.getStartTimeInfo());
        // 50 ms past u1's end, so Set Start would put the start after the end.
        seek(u1.getEndTimeInfo().add(Duration.ms(50)));
        String w = pressForWarning("Set Start");
        assertTrue(w.contains("end time cannot be earlier than its start time"), w);
        assertEquals(before, seconds(u1.getStartTimeInfo()), 1e-9);
        // The gloss window item keeps the old start as well, so neither view of the utterance
        // changed.
        assertEquals(before, seconds(u1.getSS3GlossWindowItem().getStartTimeInfo()), 1e-9);
    }

    @Test
    @Order(3)
    void anEndOrStartOverlappingTheNeighbourIsRefused() throws Exception {
        double end = seconds(u1.getEndTimeInfo());
        // 50 ms into u2, so Set End on u1 would overlap u2.
        seek(u2.getStartTimeInfo().add(Duration.ms(50)));
        String warning = pressForWarning("Set End");
        assertTrue(warning.contains("cannot overlap with another events chain"), warning);
        assertEquals(end, seconds(u1.getEndTimeInfo()), 1e-9);
        assertEquals(end, seconds(u1.getSS3GlossWindowItem().getEndTimeInfo()), 1e-9);

        double start = seconds(u2.getStartTimeInfo());
        // x 260 lies inside u2 and selects it in place of u1.
        click(260);
        // 50 ms before u1's end, so Set Start on u2 would overlap u1 and should show the same
        // warning text.
        seek(u1.getEndTimeInfo().subtract(Duration.ms(50)));
        assertEquals(warning, pressForWarning("Set Start"));
        assertEquals(start, seconds(u2.getStartTimeInfo()), 1e-9);
    }

    @Test
    @Order(4)
    void withNothingSelectedTheButtonsAreOff() throws Exception {
        // x 400 is past both utterances, on the empty tier, which leaves nothing selected.
        click(400);
        AppFixture.onEdt(() -> assertFalse(button("Set Start").isEnabled() || button("Set End").isEnabled()));
    }
}
