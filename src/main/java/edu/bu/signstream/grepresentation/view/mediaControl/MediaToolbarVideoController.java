package edu.bu.signstream.grepresentation.view.mediaControl;

import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.ui.video.MultipleMovieController;

/**
 * Player control used by the media tool bar's actions.
 */
public class MediaToolbarVideoController
{
    /**
     * Pauses playback, so the player time read next is the frame on screen. The movie controller
     * does it when there is one (it also resets the video panels' buttons), else the player.
     */
    public static void stopPlayingVideo(SignStreamSegmentPanel panel)
    {
        // A null panel skips the movie controller and goes straight to the player.
        MultipleMovieController controller = panel != null ? panel.getMultipleMovieController() : null;
        if (controller != null) {
            controller.pause();
            // The controller's pause is enough, so the player is not paused a second time.
            return;
        }
        MediaPlayer player = SS3Singleton.getMediaPlayer();
        // With no player nothing is paused, and one that is not playing is left alone.
        if (player != null && player.playing()) {
            player.pause();
        }
    }
}
