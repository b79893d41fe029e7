package edu.bu.signstream.common.util;

import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;

/**
 * Turns times into x coordinates of the timeline views and back, at the current zoom. Pixel 0 is
 * the absolute zero (the player start). The zoom is the rate of {@link TimeUnit#COORDINATE}
 * (pixels per second), which this converter sets, so times read with
 * <tt>as(TimeUnit.COORDINATE)</tt> agree with it.
 *
 * <p>Movie times are the legacy numbers of {@link TimeUnit#TIMESTAMP} ticks after the absolute
 * zero, as {@link Time#doubleValue()} gives them; one video frame is the packet duration in
 * ticks.</p>
 */
public class CoordinateTimeConverter {

    /** Width of the visible part of the timeline, in pixels. */
    private int visibleWidth = 0;

    /** One video frame, in ticks; NTSC's 1001 ticks of 1/30000 s until a movie is known. */
    private double packetDuration = 1001;

    /** Length of the whole movie, in ticks; 0 until a movie is known. */
    private double movieDuration = 0;

    /**
     * Records the width of the visible part of the timeline. The zoom is kept.
     *
     * @param visibleWidth width in pixels
     */
    public void resize(int visibleWidth) {
        this.visibleWidth = visibleWidth;
    }

    /**
     * Sets the frame length and the length of the movie, then fits the whole movie into the
     * visible width (when both are known).
     *
     * @param packetDuration one frame, in ticks
     * @param movieDuration  the movie, in ticks
     */
    public void setTimeScale(int packetDuration, double movieDuration) {
        if (packetDuration > 0) {
            // A zero or negative frame length is ignored, and the previous one (1001 at first) is
            // kept.
            this.packetDuration = packetDuration;
        }
        this.movieDuration = movieDuration;
        // Until resize has given a width there is nothing to fit into. The zoom then stays as it
        // was.
        if (visibleWidth > 0) {
            fit(visibleWidth);
        }
    }

    /**
     * Zooms so that the whole movie fills the given width. Nothing changes while the movie length
     * is unknown.
     *
     * @param width width in pixels
     */
    public void fit(int width) {
        fit(movieDuration, width);
    }

    /**
     * Zooms so that a clip of the given length fills the given width; e.g. 3000 ticks into 600
     * pixels gives 0.2 pixels per tick. Nothing changes for an empty clip or width.
     *
     * @param clipDuration length of the clip, in ticks
     * @param width        width in pixels
     */
    public void fit(double clipDuration, double width) {
        if (clipDuration > 0 && width > 0) {
            // Pixels per tick times ticks per second gives pixels per second. For example, 600 px
            // over 3000 ticks is 0.2 px/tick, which at 30000 ticks/s is 6000 px/s.
            TimeUnit.COORDINATE.rate(width / clipDuration * TimeUnit.TIMESTAMP.rate());
        }
    }

    /**
     * @return the zoom, in pixels per tick
     */
    private static double pixelsPerTick() {
        // The zoom lives in TimeUnit.COORDINATE, not in this object, so every converter sees the
        // latest fit.
        return TimeUnit.COORDINATE.rate() / TimeUnit.TIMESTAMP.rate();
    }

    /**
     * @return one video frame, in ticks
     */
    public double getMovieFrameDuration() {
        return packetDuration;
    }

    /**
     * @param time a time in any range
     * @return its x coordinate
     */
    public double convertTimeInfoToCoordinate(Time time) {
        return time.as(TimeUnit.COORDINATE);
    }

    /**
     * @param x an x coordinate
     * @return the movie time at x, in ticks (not rounded)
     */
    public double convertCoordinateToTime(double x) {
        // With 0.2 px/tick, x = 600 gives 3000 ticks.
        return x / pixelsPerTick();
    }

    /**
     * @param x an x coordinate
     * @return the time at x, rounded to the nearest whole tick, in the absolute range counted in
     *         ticks (so its {@link Time#doubleValue()} is that whole number of ticks)
     */
    public Time convertCoordinateToTimeInfo(double x) {
        // For example, 3000.6 ticks rounds to 3001.
        return TimeRange.ABSOLUTE.time(Math.round(convertCoordinateToTime(x)), TimeUnit.TIMESTAMP);
    }
}
