package edu.bu.signstream.time;

/**
 * Whether the ends of intervals count when testing whether they overlap. With INCLUSIVE, two
 * intervals that only touch at an end overlap; with EXCLUSIVE they do not.
 */
public enum Bound {
    INCLUSIVE,
    EXCLUSIVE;

    /**
     * @return whether a comes before b under this bound: a &lt;= b when INCLUSIVE, a &lt; b when
     *         EXCLUSIVE
     */
    boolean ordered(Time a, Time b) {
        // The bounds differ only for equal times.
        return this == INCLUSIVE ? a.lessThanOrEq(b) : a.lessThan(b);
    }
}
