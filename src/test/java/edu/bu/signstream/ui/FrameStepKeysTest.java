package edu.bu.signstream.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.media.MediaPlayer;

import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JSlider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window's arrow keys step the video one frame, with the focus where a click on the
 * tracks puts it (the zoom slider of the database view).
 */
class FrameStepKeysTest {
    @TempDir
    Path dir;

    final BlockingQueue<Boolean> states = new LinkedBlockingQueue<>();

    @Test
    void rightAndLeftStepOneFrameFromTheTracks() throws Exception {
        SS3SignStreamApplication app = AppFixture.startWithMacroUnit("Story", dir);
        MediaPlayer player = SS3Singleton.getMediaPlayer();
        player.addStateListener(states::add);
        while (states.poll(500, TimeUnit.MILLISECONDS) != null) {
            // wait for the preroll to settle
        }
        JSlider zoom = app.getSignStreamSegmentPanel().getDatabaseView().getUpperLeft().getZoomInOut();

        press(zoom, KeyEvent.VK_RIGHT);
        assertEquals(40_000_000L, player.time().absolute().value());
        press(zoom, KeyEvent.VK_LEFT);
        assertEquals(0L, player.time().absolute().value());
    }

    /** Sends the key to the component, through its own, its parents' and the window's bindings. */
    private void press(JSlider target, int key) throws Exception {
        AppFixture.onEdt(() -> AppFixture.key(target, key));
        assertEquals(false, states.poll(5, TimeUnit.SECONDS));
    }
}
