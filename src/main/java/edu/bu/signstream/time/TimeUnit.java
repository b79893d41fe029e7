package edu.bu.signstream.time;

import java.util.Objects;

/**
 * A unit that times and durations are counted in, given by how many of it make one second.
 * <p>
 * Two units of the program follow its state: {@link #TIMESTAMP}, the tick of the movie time base
 * (1/30000 s until a video is prerolled, then one over that video's time base, so that one video
 * frame is {@code timestep} ticks), and {@link #COORDINATE}, one pixel of the timeline at the
 * current zoom. Whoever owns that state sets their rate with {@link #rate(double)}.
 */
public final class TimeUnit {

    /** What a unit counts. */
    public enum Type {
        /** A fixed unit of physical time (nanoseconds, seconds). */
        TIME,
        /** Frames, samples or ticks at a rate per second. */
        FRAME,
        /**
         * Timeline pixels. A pixel only names a time at the zoom in force when it is read, so a
         * time given in pixels is turned into its range's unit at once.
         */
        COORDINATE
    }

    /** The unit of the absolute range and of the player clock. */
    public static final TimeUnit NANOSECOND = new TimeUnit("nanosecond", "ns", Type.TIME, 1e9, false);

    public static final TimeUnit SECOND = new TimeUnit("second", "s", Type.TIME, 1, false);

    /** The legacy movie-time tick, 1/time base seconds; NTSC's 1/30000 s until a video sets it. */
    public static final TimeUnit TIMESTAMP = new TimeUnit("timestamp", "ts", Type.FRAME, 30000, true);

    /** One timeline pixel; pixel 0 is the absolute zero. Starts at one pixel per NTSC frame. */
    public static final TimeUnit COORDINATE = new TimeUnit("coordinate", "px", Type.COORDINATE, 30000 / 1001d, true);

    private final String name;
    private final String label;
    private final Type type;
    private final boolean adjustable;
    /**
     * Volatile because TIMESTAMP and COORDINATE change rate while times counted in them are read.
     */
    private volatile double rate;

    /**
     * @param name  name of the unit
     * @param label label printed after amounts, e.g. "FRAMES"
     * @param type  what the unit counts
     * @param rate  how many units make one second, e.g. the frame rate or the sample rate
     */
    public TimeUnit(String name, String label, Type type, double rate) {
        this(name, label, type, rate, false);
    }

    private TimeUnit(String name, String label, Type type, double rate, boolean adjustable) {
        this.name = name;
        this.label = label;
        this.type = type;
        this.adjustable = adjustable;
        this.rate = checkRate(rate);
    }

    private static double checkRate(double rate) {
        // Written as !(rate > 0) so that NaN is refused along with zero and negatives.
        if (!(rate > 0) || Double.isInfinite(rate)) {
            throw new IllegalArgumentException("rate must be positive and finite: " + rate);
        }
        return rate;
    }

    /** @return how many of this unit make one second */
    public double rate() {
        return rate;
    }

    /**
     * Sets how many of this unit make one second. Only {@link #TIMESTAMP} (to the prerolled
     * video's time base) and {@link #COORDINATE} (to the zoom, in pixels per second) change;
     * times held in them move along.
     *
     * @throws UnsupportedOperationException for any other unit
     */
    public void rate(double rate) {
        // Fixed units are compared and hashed by their rate, so changing it would change their
        // equality and hash.
        if (!adjustable) {
            throw new UnsupportedOperationException("the rate of " + name + " is fixed");
        }
        this.rate = checkRate(rate);
    }

    Type type() {
        return type;
    }

    /** @return the given amount of this unit counted in unit {@code to} */
    double convert(double amount, TimeUnit to) {
        // 90 frames at 30 fps in seconds (rate 1) is 90 * 1 / 30 = 3 s. The same unit is returned
        // unchanged, with no rounding.
        return to == this ? amount : amount * to.rate / rate;
    }

    /**
     * Units are equal when they count the same thing at the same rate, whatever their names, so
     * a probed file's frames equal a stored video's frames at the same frame rate.
     * TIMESTAMP and COORDINATE, whose rates change, only equal themselves.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TimeUnit)) {
            return false;
        }
        TimeUnit u = (TimeUnit) o;
        // Adjustable units are only equal when identical, which was handled above, because their
        // rate can change.
        return !adjustable && !u.adjustable && type == u.type && Double.compare(rate, u.rate) == 0;
    }

    @Override
    public int hashCode() {
        // Hashes the same way equals compares: by identity for adjustable units, by type and rate
        // for the others.
        return adjustable ? System.identityHashCode(this) : Objects.hash(type, rate);
    }

    @Override
    public String toString() {
        return label;
    }
}
