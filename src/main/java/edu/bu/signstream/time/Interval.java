package edu.bu.signstream.time;

/**
 * The span from time {@link #t0} to time {@link #t1}, which may lie in different ranges.
 */
public final class Interval {

    public final Time t0;
    public final Time t1;

    public Interval(Time t0, Time t1) {
        this.t0 = t0;
        this.t1 = t1;
    }

    /** @return t1 minus t0, in t0's unit */
    public Duration duration() {
        // Measured in t0's unit even when t1 lies in another range, since then both ends go
        // through the absolute timeline.
        return t1.subtract(t0);
    }

    /**
     * @param other another interval
     * @param bound INCLUSIVE: intervals that only touch at an end overlap; EXCLUSIVE: they must
     *              share more than an end
     * @return whether the two intervals overlap
     */
    public boolean overlaps(Interval other, Bound bound) {
        // Each interval must start before the other ends; the bound decides whether an equal start
        // and end still count.
        return bound.ordered(t0, other.t1) && bound.ordered(other.t0, t1);
    }

    @Override
    public String toString() {
        return "[" + t0 + " - " + t1 + "]";
    }
}
