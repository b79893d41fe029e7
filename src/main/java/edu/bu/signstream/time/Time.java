package edu.bu.signstream.time;

import java.util.ArrayList;
import java.util.List;

/**
 * An instant, given as a value in a unit after the zero of a {@link TimeRange}. Times are made by
 * {@link TimeRange#time(long, TimeUnit)}, a range's zero/start/end and arithmetic, and never
 * change. The value and unit are kept as given (so {@code t.range().time(t.value(), t.unit())}
 * copies t); {@link #in(TimeRange)} re-expresses the instant in another range's unit, rounded.
 * <p>
 * Comparisons, {@code equals} and {@code hashCode} look at the instant on the absolute timeline
 * (to the nanosecond), whatever range and unit the times are given in. As ranges can be moved,
 * the instant of a time follows its range.
 */
public final class Time implements Comparable<Time> {

    private final TimeRange range;
    /**
     * Kept as a double so that arithmetic and conversions do not round on the way; only value(),
     * in() and the rounding as() give whole units.
     */
    private final double value;
    private final TimeUnit unit;
    /** Times registered to follow this one (see {@link #addDependentTimeInfo(Time)}). */
    private List<Time> dependents;

    Time(TimeRange range, double value, TimeUnit unit) {
        this.range = range;
        this.value = value;
        this.unit = unit;
    }

    public TimeRange range() {
        return range;
    }

    /** @return the unit the value is counted in; one of it is the smallest step of this time */
    public TimeUnit unit() {
        return unit;
    }

    /** @return the value in {@link #unit()} after the range's zero, to the nearest whole unit */
    public long value() {
        // Rounds for the caller only; the stored value keeps its fraction, so 119.6 frames reads
        // as 120.
        return Rounding.NEAREST.round(value);
    }

    /**
     * @return the legacy movie time: this instant in {@link TimeUnit#TIMESTAMP} ticks after the
     *         absolute zero, the same as {@code as(TIMESTAMP)}
     */
    public double doubleValue() {
        // Snapped so that a tick count reached through another unit comes out as a whole number.
        return Rounding.snap(position(TimeUnit.TIMESTAMP));
    }

    /** @return where this instant lies after the absolute zero, in unit u */
    private double position(TimeUnit u) {
        double local = unit.convert(value, u);
        // Computed on each call, so the result follows the range when its offset or an adjustable
        // unit's rate changes.
        return range == TimeRange.ABSOLUTE ? local : range.zeroIn(u) + local;
    }

    /** @return the instant in whole nanoseconds after the absolute zero (what equality uses) */
    private long instant() {
        // Rounding to whole nanoseconds lets times reached through different units be equal: frame
        // 3 at 30 fps and 100,000,000 ns are the same instant. Because the instant follows the
        // range, the hash of a time changes when its range moves or a TIMESTAMP or COORDINATE rate
        // changes. A time kept in a hash set must not move while it is there.
        return Rounding.NEAREST.round(position(TimeUnit.NANOSECOND));
    }

    /** @return the same instant in the absolute range, in nanoseconds (not rounded, not clamped) */
    public Time absolute() {
        if (range == TimeRange.ABSOLUTE && unit == TimeUnit.NANOSECOND) {
            return this;
        }
        // Not rounded, so the absolute copy keeps fractions of a nanosecond.
        return new Time(TimeRange.ABSOLUTE, position(TimeUnit.NANOSECOND), TimeUnit.NANOSECOND);
    }

    /** @return {@code in(range, Rounding.NEAREST)} */
    public Time in(TimeRange range) {
        return in(range, Rounding.NEAREST);
    }

    /**
     * Re-expresses this instant in another range: as a whole number of that range's unit after its
     * zero, rounded as given, and kept within the range (a time before its start becomes its start,
     * one after its end its end).
     */
    public Time in(TimeRange range, Rounding rounding) {
        double x;
        // In the same range the zeros cancel, so only the unit is converted, and no large
        // positions are subtracted.
        if (range == this.range) {
            x = unit.convert(value, range.unit());
        } else {
            // The instant's position minus the target range's zero, both in the target unit.
            x = position(range.unit()) - range.zeroIn(range.unit());
        }
        double v = rounding.round(x);
        // Kept within [0, length]. ABSOLUTE's length is infinite, so there only negatives change.
        // Frame -2 becomes 0.
        v = Math.max(0, Math.min(range.length(), v));
        return new Time(range, v, range.unit());
    }

    /** @return this instant measured from the absolute zero in unit u, e.g. seconds or pixels */
    public double as(TimeUnit u) {
        return position(u);
    }

    /** @return this instant measured from the absolute zero in unit u, rounded to a whole unit */
    public long as(TimeUnit u, Rounding rounding) {
        return rounding.round(position(u));
    }

    /** @return the distance of this time from its range's zero */
    public Duration duration() {
        // Measured from the range's zero, not from the absolute zero.
        return new Duration(value, unit);
    }

    /** @return the time d later, in this time's range and unit */
    public Time add(Duration d) {
        // Stays in this range, so the result moves with it; it is not kept within the range's end.
        return new Time(range, value + d.amountIn(unit), unit);
    }

    /** @return the time d earlier, in this time's range and unit */
    public Time subtract(Duration d) {
        return new Time(range, value - d.amountIn(unit), unit);
    }

    /** @return how much later this time is than t (negative when earlier), in this time's unit */
    public Duration subtract(Time t) {
        double diff;
        if (t.range == range) {
            // Same range: the zeros cancel and only t's value is converted.
            diff = value - t.unit.convert(t.value, unit);
        } else {
            diff = position(unit) - t.position(unit);
        }
        return new Duration(diff, unit);
    }

    /** @return how far apart this time and t are (never negative), in this time's unit */
    public Duration distance(Time t) {
        Duration d = subtract(t);
        // The sign is tested in this time's unit, the one subtract(t) returns.
        return d.amountIn(unit) < 0 ? d.multiply(-1) : d;
    }

    /** @return the interval from this time to t */
    public Interval to(Time t) {
        return new Interval(this, t);
    }

    /** @return the later of this time and t (this one when they are equal) */
    public Time max(Time t) {
        // Ties keep this time, which may differ in range and unit from an equal t.
        return compareTo(t) >= 0 ? this : t;
    }

    /** @return the earlier of this time and t (this one when they are equal) */
    public Time min(Time t) {
        return compareTo(t) <= 0 ? this : t;
    }

    public boolean lessThan(Time t) {
        return compareTo(t) < 0;
    }

    public boolean lessThanOrEq(Time t) {
        return compareTo(t) <= 0;
    }

    public boolean greaterThan(Time t) {
        return compareTo(t) > 0;
    }

    public boolean greaterThanOrEq(Time t) {
        return compareTo(t) >= 0;
    }

    /** Orders times by their instant on the absolute timeline. */
    @Override
    public int compareTo(Time t) {
        // Times less than half a nanosecond apart compare as equal.
        return Long.compare(instant(), t.instant());
    }

    /** Times are equal when they are the same instant, in whatever range and unit. */
    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof Time && instant() == ((Time) o).instant());
    }

    @Override
    public int hashCode() {
        return Long.hashCode(instant());
    }

    /**
     * Registers t as following this time, as the times of a cloned presentation entity follow the
     * original's. Times never change, so the link only records the relation; the entities carry
     * the changes.
     */
    public synchronized void addDependentTimeInfo(Time t) {
        // Made on first use; the method is synchronized so that registrations made at the same
        // time are not lost.
        if (dependents == null) {
            dependents = new ArrayList<>();
        }
        dependents.add(t);
    }

    /** @return e.g. "Video 120 FRAMES" */
    @Override
    public String toString() {
        return range + " " + format(value) + " " + unit;
    }

    /** Prints whole amounts without a decimal point. */
    static String format(double amount) {
        double snapped = Rounding.snap(amount);
        // The 1e18 limit keeps the value inside the long range, about 9.2e18, before the cast.
        if (snapped == Math.rint(snapped) && !Double.isInfinite(snapped) && Math.abs(snapped) < 1e18) {
            return Long.toString((long) snapped);
        }
        return Double.toString(amount);
    }
}
