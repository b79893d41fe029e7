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
 * In an open utterance the window's arrow keys still step the video, with the focus where a click
 * on its tracks puts it (the zoom slider in the header, beside the header's divider).
 */
class UtteranceViewHeaderTest {
    @TempDir
    Path dir;

    final BlockingQueue<Boolean> states = new LinkedBlockingQueue<>();

    @Test
    void rightStepsTheVideoFromTheHeadersZoomSlider() throws Exception {
        SS3SignStreamApplication app = AppFixture.startWithMacroUnit("Story", dir);
        SignStreamSegmentPanel ssp = AppFixture.segmentPanel(app);
        AppFixture.drawUtterance(ssp, 20, 150);
        AppFixture.openUtterance(ssp, 60);
        MediaPlayer player = SS3Singleton.getMediaPlayer();
        player.addStateListener(states::add);
        while (states.poll(500, TimeUnit.MILLISECONDS) != null) {
            // wait for the seek of the opening to settle
        }
        Time next = player.time().add(Util.getStep());
        JSlider zoom = ssp.getUtteranceView().getHeader().getTimelineView().getUpperLeftCorner().getZoomInOut();

        AppFixture.onEdt(() -> AppFixture.key(zoom, KeyEvent.VK_RIGHT));
        assertEquals(false, states.poll(5, TimeUnit.SECONDS));
        assertEquals(next, player.time());
    }
}
