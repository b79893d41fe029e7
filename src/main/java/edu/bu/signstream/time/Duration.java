package edu.bu.signstream.time;

/**
 * A length of time: an amount of a {@link TimeUnit}. The constructor takes whole units; sums,
 * products and quotients keep fractions (a third of 100 frames stays 33.33... frames) until the
 * amount is read with a {@link Rounding}. Arithmetic answers in the unit of the receiver.
 */
public final class Duration {

    /** No time at all. */
    public static final Duration ZERO = new Duration(0, TimeUnit.NANOSECOND);

    private final double amount;
    private final TimeUnit unit;

    /**
     * @param value number of units
     * @param unit  the unit
     */
    public Duration(long value, TimeUnit unit) {
        // Whole units become the double amount kept exactly through later arithmetic.
        this((double) value, unit);
    }

    Duration(double amount, TimeUnit unit) {
        this.amount = amount;
        this.unit = unit;
    }

    /** @return the given number of movie-time ticks ({@link TimeUnit#TIMESTAMP}) */
    public static Duration ts(long ticks) {
        return new Duration(ticks, TimeUnit.TIMESTAMP);
    }

    /** @return the given number of milliseconds */
    public static Duration ms(long millis) {
        // Overflows long beyond about 9.2e12 ms.
        return new Duration(millis * 1_000_000L, TimeUnit.NANOSECOND);
    }

    /** @return the exact amount of this duration counted in unit u */
    double amountIn(TimeUnit u) {
        return unit.convert(amount, u);
    }

    public Duration add(Duration d) {
        // d is counted in this unit first, e.g. 10 frames at 25 fps plus 100 ms gives 12.5 frames.
        return new Duration(amount + d.amountIn(unit), unit);
    }

    public Duration subtract(Duration d) {
        return new Duration(amount - d.amountIn(unit), unit);
    }

    public Duration multiply(double factor) {
        return new Duration(amount * factor, unit);
    }

    /** Never throws: dividing by 0 gives an infinite (or, for zero, undefined) duration. */
    public Duration divide(double divisor) {
        return new Duration(amount / divisor, unit);
    }

    /** @return how many times d fits into this duration, e.g. 0.25 for 2.5 s over 10 s */
    public double divide(Duration d) {
        // A zero d gives an infinite or NaN result, never an exception.
        return amount / d.amountIn(unit);
    }

    /**
     * @return this duration in unit u, rounded to the nearest whole unit; e.g. a probed length in
     *         nanoseconds as whole frames at a frame rate
     */
    public Duration convert(TimeUnit u) {
        // E.g. 1.5 s at 29.97 fps is 44.955, kept as 45 frames.
        return new Duration(Rounding.NEAREST.round(amountIn(u)), u);
    }

    /** @return the exact amount of this duration in unit u */
    public double as(TimeUnit u) {
        return amountIn(u);
    }

    /** @return the amount of this duration in unit u, rounded to a whole unit */
    public long as(TimeUnit u, Rounding rounding) {
        return rounding.round(amountIn(u));
    }

    /** @return this duration in nanoseconds, to the nearest one */
    public long absolute() {
        return as(TimeUnit.NANOSECOND, Rounding.NEAREST);
    }

    /** @return the longer of this duration and d (this one when they are as long) */
    public Duration max(Duration d) {
        // Compared in this duration's unit.
        return d.amountIn(unit) > amount ? d : this;
    }

    /**
     * Durations are equal when they have the same amount of equal units: 10 s as 441000 samples at
     * 44.1 kHz does not equal 10 s as 480000 samples at 48 kHz, nor 10 s in nanoseconds.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Duration)) {
            return false;
        }
        Duration d = (Duration) o;
        // Exact comparison: amounts reached by different sums may differ in the last bit and be
        // unequal.
        return unit.equals(d.unit) && amount == d.amount;
    }

    @Override
    public int hashCode() {
        // 0.0 and -0.0 are equal above, so they must hash alike
        return 31 * unit.hashCode() + Double.hashCode(amount == 0 ? 0 : amount);
    }

    @Override
    public String toString() {
        return Time.format(amount) + " " + unit;
    }
}
