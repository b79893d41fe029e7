package edu.bu.signstream.time;

/**
 * A named timeline: a zero placed at {@link #offset()} after its parent's zero, a length
 * ({@link #duration()}), the unit its times are counted in and a default step in that unit.
 * {@link #ABSOLUTE} is the root, the player clock in nanoseconds; every media file, the video and
 * audio ranges of a collection and every graph are sub-ranges of it. A range is mutable: moving a
 * medium on the shared timeline changes its offset, and the times in it move along.
 */
public final class TimeRange {

    /**
     * Step of the absolute range until a video is prerolled: one frame of the default 30000/1001
     * video, in nanoseconds.
     */
    private static final long ABSOLUTE_STEP = 33_366_667L;

    /**
     * The player clock: zero at the player start, counted in nanoseconds, without end. Its
     * {@link #zero()} (also its {@link #start()}) and {@link #end()} are single shared instances,
     * so callers may test for them with ==.
     */
    public static final TimeRange ABSOLUTE = new TimeRange("Absolute", null, TimeUnit.NANOSECOND,
            Duration.ZERO, new Duration(Double.POSITIVE_INFINITY, TimeUnit.NANOSECOND), ABSOLUTE_STEP);

    private final String name;
    private final TimeRange parent;
    private final TimeUnit unit;
    /**
     * Volatile so that a change is seen by every thread that reads the range next.
     */
    private volatile long step;
    private volatile Duration offset;
    private volatile Duration duration;
    /**
     * One instance per range, so zero() and start() return the same object.
     */
    private final Time zero;
    /** The end of ABSOLUTE, which never changes; null for other ranges. */
    private final Time fixedEnd;

    private TimeRange(String name, TimeRange parent, TimeUnit unit, Duration offset, Duration duration, long step) {
        // A pixel's length depends on the zoom, so a range counted in pixels would change its
        // length on every zoom.
        if (unit.type() == TimeUnit.Type.COORDINATE) {
            throw new IllegalArgumentException("a range cannot count in timeline pixels");
        }
        this.name = name;
        this.parent = parent;
        this.unit = unit;
        this.offset = offset;
        this.duration = duration;
        this.step = step;
        this.zero = new Time(this, 0, unit);
        // Only ABSOLUTE, which has no parent, can keep its end, since only its duration never
        // changes.
        this.fixedEnd = parent == null ? new Time(this, duration.amountIn(unit), unit) : null;
    }

    /**
     * @param name     name of the new range, shown to the user
     * @param unit     unit its times are counted in
     * @param offset   where its zero lies after this range's zero
     * @param duration its length
     * @param step     its default step, in its unit
     * @return a new range inside this one
     */
    public TimeRange subrange(String name, TimeUnit unit, Duration offset, Duration duration, long step) {
        return new TimeRange(name, this, unit, offset, duration, step);
    }

    /**
     * @param value a number of units after this range's zero
     * @param unit  their unit; kept with the time, except timeline pixels, which are turned into
     *              this range's unit at the current zoom
     * @return the time
     */
    public Time time(long value, TimeUnit unit) {
        if (unit.type() == TimeUnit.Type.COORDINATE) {
            // Converted at the zoom in force now, so the time does not move when the zoom changes
            // later.
            return new Time(this, unit.convert(value, this.unit), this.unit);
        }
        return new Time(this, value, unit);
    }

    /** @return the time 0 of this range */
    public Time zero() {
        return zero;
    }

    /** @return the first time of this range, its zero */
    public Time start() {
        return zero;
    }

    /** @return the last time of this range, zero plus duration; infinite for ABSOLUTE */
    public Time end() {
        // Sub-ranges build a new end on each call, so == only works for ABSOLUTE's end.
        return fixedEnd != null ? fixedEnd : new Time(this, duration.amountIn(unit), unit);
    }

    public TimeUnit unit() {
        return unit;
    }

    /** @return the default step, as a number of {@link #unit()} */
    public long step() {
        return step;
    }

    /**
     * Sets the default step, as a number of {@link #unit()}. The player sets ABSOLUTE's to one
     * frame of the prerolled video.
     */
    public void step(long step) {
        this.step = step;
    }

    /** @return where this range's zero lies after its parent's zero */
    public Duration offset() {
        return offset;
    }

    /** Moves this range (and the times in it) to start the given length after its parent's zero. */
    public void offset(Duration offset) {
        // ABSOLUTE is the reference for every other range, so moving it throws.
        requireChild();
        this.offset = offset;
    }

    public Duration duration() {
        return duration;
    }

    /** Sets the length of this range, which moves its end. */
    public void duration(Duration duration) {
        requireChild();
        // Times already in the range keep their values; only in() uses the new length from now on.
        this.duration = duration;
    }

    private void requireChild() {
        if (parent == null) {
            throw new UnsupportedOperationException("the absolute range cannot be changed");
        }
    }

    /** @return where this range's zero lies after the absolute zero, in unit u */
    double zeroIn(TimeUnit u) {
        // Recurses up to ABSOLUTE, adding offsets converted to u: an offset of 2 s under one of 1
        // s gives 3e9 ns.
        return parent == null ? 0 : parent.zeroIn(u) + offset.amountIn(u);
    }

    /** @return the length of this range in its own unit */
    double length() {
        // Infinite for ABSOLUTE.
        return duration.amountIn(unit);
    }

    /** @return the name, e.g. "Video", "Audio", "Absolute" */
    @Override
    public String toString() {
        return name;
    }
}
