package edu.bu.signstream.media.gstreamer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Time;

import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A seek made while the previous seek is landing is not lost (as when Set Start seeks to the
 * frame on screen and the user moves the video at once).
 */
class SeekWhileLandingTest {
    @TempDir
    Path dir;

    @Test
    void aSeekRightAfterASeekToTheSameFrameMovesThePlayer() throws Exception {
        GstMediaPlayer player = new GstMediaPlayer();
        try {
            java.net.URI video = AppFixture.video(dir).toURI();
            SwingUtilities.invokeAndWait(() -> player.addVideo(video));
            SwingUtilities.invokeAndWait(player::preroll);
            // Ten rounds, at 100 ms to 1000 ms from the start.
            for (int i = 1; i <= 10; i++) {
                Time here = player.start().add(Duration.ms(100 * i));
                Time next = here.add(Duration.ms(40));
                player.seek(here);
                AppFixture.waitFor(() -> player.time().equals(here), 5);
                // A seek to the frame already landed, then at once a seek 40 ms on. The second
                // seek must not be dropped while the first lands.
                player.seek(here);
                player.seek(next);
                // give a lost seek time to show: the player stays where it was
                long until = System.currentTimeMillis() + 2000;
                while (!player.time().equals(next) && System.currentTimeMillis() < until)
                    Thread.sleep(10);
                // The message names the round that lost its seek.
                assertEquals(next, player.time(), "seek " + i);
            }
        } finally {
            SwingUtilities.invokeAndWait(player::close);
        }
    }
}
