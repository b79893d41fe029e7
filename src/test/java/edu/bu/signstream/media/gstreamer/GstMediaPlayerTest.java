/*
 * Drives GstMediaPlayer with a 1 s video and a 1 s audio file made by TestMedia in the shared
 * temporary directory. Each test gets a new player whose time and state listeners feed the two
 * queues. Tests poll these queues with timeouts to wait for work the player does on other threads.
 * Adding media, preroll, play and close go to the Swing event thread through invokeAndWait.
 * prerolled consumes the pause that ends a preroll and clears the times, so later checks see only
 * new reports.
 */
package edu.bu.signstream.media.gstreamer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.bu.signstream.media.Audio;
import edu.bu.signstream.media.Video;
import edu.bu.signstream.media.ui.ToggleButton;
import edu.bu.signstream.media.ui.icon.GoFrameForward1Icon;
import edu.bu.signstream.media.ui.icon.GoLastFrameIcon;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Rounding;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The player with real media (made at test time) and its windows; needs a display.
 */
class GstMediaPlayerTest {
    @TempDir
    static Path dir;
    static Path videoFile;
    static Path audioFile;

    GstMediaPlayer player;
    /**
     * Every time the player reports, in order.
     */
    final BlockingQueue<Time> times = new LinkedBlockingQueue<>();
    /**
     * true when playback starts and false when it pauses, as playRunsToTheEndAndStops reads them.
     */
    final BlockingQueue<Boolean> states = new LinkedBlockingQueue<>();

    @BeforeAll
    static void makeMedia() throws Exception {
        videoFile = TestMedia.video(dir);
        audioFile = TestMedia.audio(dir);
    }

    @BeforeEach
    void open() {
        player = new GstMediaPlayer();
        player.addTimeListener(times::add);
        player.addStateListener(states::add);
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(player::close);
    }

    @Test
    void offsetMediaExtendToTheLatestEndLessOneUnit() throws Exception {
        Video[] video = new Video[1];
        Audio[] audio = new Audio[1];
        SwingUtilities.invokeAndWait(() -> {
            video[0] = player.addVideo(videoFile.toUri());
            audio[0] = player.addAudio(audioFile.toUri());
        });
        // The duration in the range's own unit, rounded to the nearest: 1 s at 25 frames per
        // second gives 25.
        assertEquals(25, video[0].duration().as(video[0].range().unit(), Rounding.NEAREST));
        assertEquals(8000, audio[0].rate());
        // Both 1 s long: the audio moved 0.5 s later ends last, at 1.5 s less one sample
        player.offset(audio[0], Duration.ms(500));
        // One sample at 8000 Hz is 125,000 ns; the audio ends at 0.5 s + 1 s = 1,500,000,000 ns,
        // so the duration is 1,499,875,000.
        assertEquals(1_500_000_000L - 125_000L, player.duration().absolute());
        assertTrue(video[0].displayed() && audio[0].displayed());
    }

    @Test
    void stepButtonsMoveOneFrameAndStopBeforeTheLastFrame() throws Exception {
        Video video = prerolled();
        click(video, GoFrameForward1Icon.class);
        // One frame at 25 fps is 40 ms, or 40,000,000 ns; the predicate skips any report still at
        // 0.
        assertEquals(40_000_000L, reported(t -> t.absolute().value() > 0).absolute().value());
        assertNotNull(((GstVideo) video).frame());
        // The last-frame button asks for the media end; the timeline ends one frame earlier
        click(video, GoLastFrameIcon.class);
        // With 25 frames, the last one starts at 24 × 40 ms = 960 ms, one frame before the 1 s
        // media end.
        assertEquals(960_000_000L, reported(t -> t.absolute().value() > 40_000_000L).absolute().value());
    }

    @Test
    void playRunsToTheEndAndStops() throws Exception {
        prerolled();
        SwingUtilities.invokeAndWait(player::play);
        // Play must first report true and then, on reaching the end, false.
        assertEquals(true, states.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals(false, states.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        Time last = null;
        // Walks the queue without emptying it, to find the last time reported.
        for (Time t : times) {
            last = t;
        }
        assertEquals(player.end(), last);
        // Waits up to 100 × 20 ms = 2 s for the player to report stopped.
        for (int i = 0; i < 100 && !player.stopped(); i++) {
            Thread.sleep(20);
        }
        assertTrue(player.stopped());
    }

    /**
     * A video added and prerolled, its first events drained.
     */
    private Video prerolled() throws Exception {
        Video[] video = new Video[1];
        SwingUtilities.invokeAndWait(() -> video[0] = player.addVideo(videoFile.toUri()));
        SwingUtilities.invokeAndWait(player::preroll);
        assertEquals(25.0, video[0].framerate());
        // The TIMESTAMP unit runs at the video's 25 frames per second, which the frame arithmetic
        // in the step test depends on.
        assertEquals(25, (long) TimeUnit.TIMESTAMP.rate());
        assertEquals(false, states.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        // Cleared after the preroll's pause, so reported() sees only the times that follow.
        times.clear();
        return video[0];
    }

    /**
     * Presses the transport button of the video's window that shows the given icon.
     */
    private void click(Video video, Class<?> icon) throws Exception {
        SwingUtilities.invokeAndWait(() -> find(video.view().getContentPane(), icon).doClick());
    }

    /**
     * Depth-first search that returns the first ToggleButton showing an icon of that class; if
     * none matches, it returns null and the caller's doClick fails.
     */
    private static ToggleButton find(Container c, Class<?> icon) {
        for (Component child : c.getComponents()) {
            if (child instanceof ToggleButton && icon.isInstance(((ToggleButton) child).getIcon())) {
                return (ToggleButton) child;
            }
            if (child instanceof Container) {
                ToggleButton b = find((Container) child, icon);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * The first time reported that passes the test.
     */
    private Time reported(Predicate<Time> test) throws Exception {
        Time t;
        do {
            // Waits up to 5 s for each report; reports that fail the test are dropped.
            t = times.poll(5, java.util.concurrent.TimeUnit.SECONDS);
            assertNotNull(t, "no time reported");
        } while (!test.test(t));
        return t;
    }
}
