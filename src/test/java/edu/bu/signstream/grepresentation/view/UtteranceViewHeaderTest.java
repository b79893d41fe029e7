package edu.bu.signstream.grepresentation.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.fields.presentation.SegmentFieldWrapper;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.ui.SS3SignStreamApplication;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JSlider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * In an open utterance the window's arrow keys still step the video, with the focus where a click
 * on its tracks puts it (the zoom slider in the header, beside the header's divider).
 */
class UtteranceViewHeaderTest {
    @TempDir
    Path dir;

    final BlockingQueue<Boolean> states = new LinkedBlockingQueue<>();

    @Test
    void rightStepsTheVideoFromTheHeadersZoomSlider() throws Exception {
        SS3SignStreamApplication app = AppFixture.start();
        AppFixture.createMacroUnit(app, "Story", AppFixture.video(dir));
        SignStreamSegmentPanel ssp = AppFixture.segmentPanel(app);
        SegmentGraphicRepresentation rep = ssp.getDatabaseView().getSegmentGraphicRepresentation();
        AppFixture.onEdt(() -> {
            // Ctrl and a drag on the tier draws an utterance; a double click opens it
            int y = tierY(rep);
            int m = InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK;
            mouse(rep, MouseEvent.MOUSE_PRESSED, 20, y, m, 1);
            mouse(rep, MouseEvent.MOUSE_DRAGGED, 150, y, m, 1);
            mouse(rep, MouseEvent.MOUSE_RELEASED, 150, y, InputEvent.CTRL_DOWN_MASK, 1);
            mouse(rep, MouseEvent.MOUSE_CLICKED, 60, y, 0, 2);
        });
        AppFixture.waitFor(() -> ssp.isUtteranceLoaded() && ssp.getUtteranceView().isShowing(), 5);
        MediaPlayer player = SS3Singleton.getMediaPlayer();
        player.addStateListener(states::add);
        while (states.poll(500, TimeUnit.MILLISECONDS) != null) {
            // wait for the seek of the opening to settle
        }
        Time next = player.time().add(Util.getStep());
        JSlider zoom = ssp.getUtteranceView().getHeader().getTimelineView().getUpperLeftCorner().getZoomInOut();

        AppFixture.onEdt(() -> zoom.dispatchEvent(new KeyEvent(zoom, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED)));
        assertEquals(false, states.poll(5, TimeUnit.SECONDS));
        assertEquals(next, player.time());
    }

    private static int tierY(SegmentGraphicRepresentation rep) {
        for (int y = 0; y < 400; y++) {
            FieldWrapper w = rep.getFieldWrappersCollection().getFieldWrapperAt(y);
            if (w instanceof SegmentFieldWrapper && ((PresentationField) w.getField()).getSS3GlossWindowSegment() != null) {
                return y + 3;
            }
        }
        throw new AssertionError("no segment tier row");
    }

    private static void mouse(JComponent c, int id, int x, int y, int mods, int clicks) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, clicks, false, MouseEvent.BUTTON1));
    }
}
