package edu.bu.signstream.grepresentation.view.main;

import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.time.Rounding;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;

/**
 * The play-position line drawn across the tracks. It keeps the position as a time, so the line
 * stays on the same instant when the zoom changes; its x coordinate is worked out on request.
 */
public class Slider
{
    /**
     * Current position; null until the player or a track sets it, which reads as x = 0.
     */
    private Time time = null;

    /**
     * @return the x coordinate of the slider at the current zoom
     */
    public double getSliderPosition()
    {
        if (time == null) {
            return 0;
        }
        return time.absolute().as(TimeUnit.COORDINATE);
    }

    /**
     * @return the time under the slider, or null when it was never set
     */
    public Time getSliderTime()
    {
        return time;
    }

    /**
     * Moves the slider to a time (the player reports its position here).
     */
    public void setSliderPosition(Time time)
    {
        this.time = time;
    }

    /**
     * Moves the slider to an x coordinate.
     *
     * @param coord       x coordinate at the current zoom
     * @param seekPlayer  also move the player there, so the video shows the frame under the slider
     */
    public void setSliderPosition(double coord, boolean seekPlayer)
    {
        // The coordinate is rounded to a whole pixel before it becomes a time, so 12.6 becomes 13.
        time = TimeRange.ABSOLUTE.time(Math.round(coord), TimeUnit.COORDINATE);
        if (seekPlayer) {
            MediaPlayer player = SS3Singleton.getMediaPlayer();
            if (player != null) {
                TimeRange range = SS3Singleton.getVideoTimeRange();
                try {
                    // With a video range, the time is put into that range, rounding down, before
                    // the seek. Without one, the time is passed to the player as it is.
                    player.seek(range != null ? time.in(range, Rounding.FLOOR) : time);
                } catch (RuntimeException e) {
                    // no media ready to seek: only the slider moves
                }
            }
        }
    }

    /**
     * Moves the slider to a movie time given in timestamp units of the video range.
     */
    public void setSliderPositionTime(double movieTime)
    {
        // The movie time is rounded to a whole timestamp unit of the video range, so 41.5 becomes
        // 42.
        time = SS3Singleton.getVideoTimeRange().time(Math.round(movieTime), TimeUnit.TIMESTAMP);
    }
}
