package edu.bu.signstream.media.gstreamer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.media.Video;
import edu.bu.signstream.time.Duration;

import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Rules of the player's states with real media: several videos at offsets seek together, and
 * play does nothing at the end.
 */
class GstMediaPlayerRulesTest {
    @TempDir
    Path dir;

    GstMediaPlayer player;
    /**
     * Every state report of the player: false when it pauses or stops, true when it plays.
     */
    final BlockingQueue<Boolean> states = new LinkedBlockingQueue<>();

    @BeforeEach
    void open() {
        player = new GstMediaPlayer();
        player.addStateListener(states::add);
    }

    @AfterEach
    void close() throws Exception {
        // Closed on the event thread, as the videos were added and prerolled there.
        SwingUtilities.invokeAndWait(player::close);
    }

    @Test
    void aLaterVideoWaitsUntilItsOffsetThenSeeksInItsOwnTime() throws Exception {
        java.net.URI two = AppFixture.video(dir).toURI(); // 2 s
        java.net.URI one = TestMedia.video(dir).toUri(); // 1 s
        Video[] v = new Video[2];
        SwingUtilities.invokeAndWait(() -> {
            v[0] = player.addVideo(two);
            v[1] = player.addVideo(one);
        });
        // Set before the preroll: the second video starts 0.5 s after the first on the shared
        // timeline.
        player.offset(v[1], Duration.ms(500));
        SwingUtilities.invokeAndWait(player::preroll);
        settled();
        GstMedia first = (GstMedia) v[0];
        GstMedia later = (GstMedia) v[1];

        seek(200);
        // 200 ms on the timeline is 200_000_000 ns into the first video.
        assertEquals(200_000_000L, first.pos());
        // 0.3 s before its start: held at its first frame and delayed by the rest
        assertEquals(0L, later.pos());
        // The sink delays the later video by the 0.3 s still to go before its start.
        assertEquals(300_000_000L, (long) later.sink().get("ts-offset"));

        seek(800);
        assertEquals(800_000_000L, first.pos());
        // 800 ms less its 500 ms offset is 300 ms in the later video's own time; it has started,
        // so its delay is gone.
        assertEquals(300_000_000L, later.pos());
        assertEquals(0L, (long) later.sink().get("ts-offset"));
    }

    @Test
    void playPastTheEndDoesNothing() throws Exception {
        java.net.URI one = TestMedia.video(dir).toUri();
        Video[] v = new Video[1];
        SwingUtilities.invokeAndWait(() -> v[0] = player.addVideo(one));
        SwingUtilities.invokeAndWait(player::preroll);
        settled();
        // Where the last-frame button goes: the media end, one frame after the timeline end
        player.seek(v[0].range().end());
        settled();
        SwingUtilities.invokeAndWait(player::play);
        // No state report within 0.5 s: play at the media end neither starts nor pauses.
        assertNull(states.poll(500, TimeUnit.MILLISECONDS));
        assertFalse(player.playing());
    }

    private void seek(long ms) throws Exception {
        player.seek(player.start().add(Duration.ms(ms)));
        settled();
    }

    /** Waits for the pause that ends a preroll or seek. */
    private void settled() throws Exception {
        // A true or null report here fails, so a preroll or seek that never settles fails the
        // test.
        assertEquals(false, states.poll(5, TimeUnit.SECONDS));
    }
}
