package edu.bu.signstream.media.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.media.Video;
import edu.bu.signstream.media.ui.icon.GoFrameBack3Icon;
import edu.bu.signstream.media.ui.icon.SpeedFasterIcon;
import edu.bu.signstream.media.ui.icon.SpeedSlowerIcon;
import edu.bu.signstream.time.Duration;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The video window of a macro unit made at start (2 s at 25 fps): its step buttons, speed
 * buttons and time overlay, driving the application's player.
 */
class MediaViewTest {
    @TempDir
    static Path dir;
    static MediaPlayer player;
    /**
     * The macro unit's first video, whose window holds the buttons.
     */
    static Video video;
    /** Every paused/stopped (false) and playing (true) report of the player. */
    static final BlockingQueue<Boolean> states = new LinkedBlockingQueue<>();

    @BeforeAll
    static void macroUnit() throws Exception {
        AppFixture.startWithMacroUnit("Story", dir);
        player = SS3Singleton.getMediaPlayer();
        video = player.videos().get(0);
        player.addStateListener(states::add);
        // The preroll may still be settling: wait until the player has been quiet for a moment
        while (states.poll(500, TimeUnit.MILLISECONDS) != null) {
            // drain
        }
    }

    @Test
    void oneSecondBackStopsAtTheStart() throws Exception {
        // From 400 ms a one-second step back would pass zero; the player stops at the start
        // instead.
        seek(400);
        AppFixture.onEdt(() -> button(GoFrameBack3Icon.class).doClick());
        settled();
        assertEquals(0L, player.time().absolute().value());
    }

    @Test
    void speedButtonsHalveAndDoubleBetweenAQuarterAndEight() throws Exception {
        // From rate 1, three doublings reach 8. The fourth click changes nothing and sends no
        // pause report, so no wait follows it.
        player.rate(1);
        settled();
        for (int i = 0; i < 4; i++) {
            AppFixture.onEdt(() -> button(SpeedFasterIcon.class).doClick());
            if (i < 3) {
                settled();
            }
        }
        assertEquals(8.0, player.rate());
        // Five halvings go 4, 2, 1, 0.5, 0.25. The sixth click leaves 0.25 and sends no report.
        for (int i = 0; i < 6; i++) {
            AppFixture.onEdt(() -> button(SpeedSlowerIcon.class).doClick());
            if (i < 5) {
                settled();
            }
        }
        assertEquals(0.25, player.rate());
    }

    @Test
    void windowOpenedAgainShowsTheCurrentTimeAndRate() throws Exception {
        seek(1000);
        player.rate(2);
        settled();
        // Hiding and showing again builds a new view; the overlay must take the current state, not
        // the first one.
        AppFixture.onEdt(video::hide);
        AppFixture.onEdt(video::display);
        // 1000 ms reads as "1.00s", rate 2 as "X2.0".
        AppFixture.waitFor(() -> video.view() != null && overlay().equals(List.of("1.00s", "X2.0")), 5);
        // The player is shared by every test here, so the rate is set back to 1.
        player.rate(1);
        settled();
    }

    /** Seeks to the time in ms and waits until the player has paused there. */
    private static void seek(long ms) throws Exception {
        player.seek(player.start().add(Duration.ms(ms)));
        settled();
    }

    /** Waits for the pause that ends a seek or a rate change. */
    private static void settled() throws Exception {
        assertEquals(false, states.poll(5, TimeUnit.SECONDS));
    }

    /** The transport button of the video window that shows this icon. */
    private static ToggleButton button(Class<?> icon) {
        for (ToggleButton b : AppFixture.all(video.view().getContentPane(), ToggleButton.class)) {
            if (icon.isInstance(b.getIcon())) {
                return b;
            }
        }
        throw new AssertionError("no button " + icon.getSimpleName());
    }

    /** The texts drawn over the picture: time, then rate. */
    private static List<String> overlay() {
        JPanel glass = (JPanel) video.view().getGlassPane();
        assertNotNull(glass);
        return AppFixture.all(glass, JLabel.class).stream().map(JLabel::getText).collect(Collectors.toList());
    }
}
