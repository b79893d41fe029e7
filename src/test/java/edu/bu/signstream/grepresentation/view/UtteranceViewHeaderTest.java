package edu.bu.signstream.grepresentation.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.ui.SS3SignStreamApplication;

import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JSlider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * In an open utterance the window's arrow keys step the video one frame, with the focus where a
 * click on its tracks puts it (the zoom slider in the header, beside the header's divider).
 */
class UtteranceViewHeaderTest {
    @TempDir
    Path dir;

    /**
     * Receives every state the player reports. After each key press the test expects a false to
     * arrive.
     */
    final BlockingQueue<Boolean> states = new LinkedBlockingQueue<>();

    @Test
    void rightAndLeftStepOneFrameFromTheHeadersZoomSlider() throws Exception {
        SS3SignStreamApplication app = AppFixture.startWithMacroUnit("Story", dir);
        SignStreamSegmentPanel ssp = AppFixture.segmentPanel(app);
        AppFixture.drawUtterance(ssp, 20, 150);
        AppFixture.openUtterance(ssp, 60);
        MediaPlayer player = SS3Singleton.getMediaPlayer();
        player.addStateListener(states::add);
        // Drains the queue until 500 ms pass with no state, so later polls only see states caused
        // by the key presses.
        while (states.poll(500, TimeUnit.MILLISECONDS) != null) {
            // wait for the seek of the opening to settle
        }
        Time start = player.time();
        JSlider zoom = ssp.getUtteranceView().getHeader().getTimelineView().getUpperLeftCorner().getZoomInOut();

        press(zoom, KeyEvent.VK_RIGHT);
        // Right then left must come back to exactly the starting time.
        assertEquals(start.add(Util.getStep()), player.time());
        press(zoom, KeyEvent.VK_LEFT);
        assertEquals(start, player.time());
    }

    /** Sends the key to the slider, through its own, its parents' and the window's bindings. */
    private void press(JSlider zoom, int key) throws Exception {
        AppFixture.onEdt(() -> AppFixture.key(zoom, key));
        // Waits up to 5 s. If no state arrives, the poll gives null and the assertion fails.
        assertEquals(false, states.poll(5, TimeUnit.SECONDS));
    }
}
