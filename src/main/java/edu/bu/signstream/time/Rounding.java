package edu.bu.signstream.time;

/**
 * How a time or duration is brought onto a whole number of units.
 * <p>
 * Values that miss a whole unit only by floating-point noise (a frame boundary reached through
 * nanoseconds, for instance) count as that whole unit, so FLOOR never drops a frame that was hit
 * exactly.
 */
public enum Rounding {
    /** Towards negative infinity: the whole unit at or before the value. */
    FLOOR,
    /** To the closest whole unit, halves upwards. */
    NEAREST;

    /**
     * @param x an amount in some unit
     * @return the whole number of units this rounding gives for it
     */
    long round(double x) {
        double snapped = snap(x);
        switch (this) {
            case FLOOR:
                // Snapping first keeps FLOOR from dropping a unit that was reached only up to
                // noise.
                return (long) Math.floor(snapped);
            default:
                return Math.round(snapped);
        }
    }

    /**
     * Returns the nearest whole number when x lies within floating-point noise of it, else x.
     * The tolerance is one part in 10^12 of the value (at least 10^-9 of a unit).
     */
    static double snap(double x) {
        double r = Math.rint(x);
        // The tolerance grows with the value: at 3e9 ns it is 3e-3 ns, and below 1000 units the
        // 1e-9 floor applies. So 119.99999999997 frames snaps to 120, and FLOOR gives 120, not
        // 119.
        return Math.abs(x - r) <= Math.max(1e-9, Math.abs(x) * 1e-12) ? r : x;
    }
}
