package edu.bu.signstream.media;

import edu.bu.signstream.media.ui.MediaView;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.TimeRange;

import java.net.URI;

/**
 * One media file in the player, with the window that shows it.
 */
public interface Media {
    /**
     * The key by which MediaPlayer finds this media.
     */
    URI uri();

    /**
     * The media's own time line: its unit (frames or samples), its offset on the player's
     * timeline, its duration and its default step.
     */
    TimeRange range();

    /**
     * Length of the media in the unit of its range.
     */
    Duration duration();

    /**
     * True exactly while view() is not null.
     */
    boolean displayed();

    /**
     * Opens the media's window, or brings it to the front.
     */
    void display();

    /**
     * Closes the media's window; the media keeps playing along.
     */
    void hide();

    /**
     * The media's window; null while it is not displayed.
     */
    MediaView view();
}
