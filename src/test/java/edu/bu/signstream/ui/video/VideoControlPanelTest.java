package edu.bu.signstream.ui.video;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.media.ui.ToggleButton;
import edu.bu.signstream.media.ui.icon.GoFrameForward1Icon;
import edu.bu.signstream.time.Duration;

import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JSlider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A transport panel kept in step with the shared player by the movie controller, on a macro unit
 * made at start (a 2 s video at 25 fps; the timeline ends one frame earlier, at 1.96 s).
 */
class VideoControlPanelTest {
    @TempDir
    Path dir;

    final BlockingQueue<Boolean> states = new LinkedBlockingQueue<>();

    @Test
    void panelStepsSeeksAndFollowsThePlayer() throws Exception {
        AppFixture.startWithMacroUnit("Story", dir);
        MediaPlayer player = SS3Singleton.getMediaPlayer();
        VideoControlPanel[] panel = new VideoControlPanel[1];
        AppFixture.onEdt(() -> {
            SS3Singleton.getVideoControlManager().getMultipleMovieController();
            panel[0] = new VideoControlPanel();
            SS3Singleton.getVideoControlManager().getVideoControlPanels().add(panel[0]);
        });
        player.addStateListener(states::add);
        while (states.poll(500, TimeUnit.MILLISECONDS) != null) {
            // wait for the preroll to settle
        }
        JSlider slider = AppFixture.all(panel[0], JSlider.class).get(0);

        AppFixture.onEdt(() -> forward(panel[0]).doClick());
        settled();
        assertEquals(40_000_000L, player.time().absolute().value());

        // The player moved elsewhere: the panel's slider follows, without seeking back
        player.seek(player.start().add(Duration.ms(980)));
        settled();
        AppFixture.waitFor(() -> slider.getValue() == 5000, 5);

        // Dragging the slider to a quarter seeks a quarter of the timeline
        AppFixture.onEdt(() -> slider.setValue(2500));
        settled();
        assertEquals(490_000_000L, player.time().absolute().value());
    }

    private static ToggleButton forward(VideoControlPanel panel) {
        return AppFixture.all(panel, ToggleButton.class).stream()
                .filter(b -> b.getIcon() instanceof GoFrameForward1Icon).findFirst().orElseThrow();
    }

    private void settled() throws Exception {
        assertEquals(false, states.poll(5, TimeUnit.SECONDS));
    }
}
