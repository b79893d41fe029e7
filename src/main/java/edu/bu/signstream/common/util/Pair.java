package edu.bu.signstream.common.util;

/**
 * Two values kept together, read through the public fields <tt>first</tt> and <tt>second</tt>.
 *
 * @param <A> type of the first value
 * @param <B> type of the second value
 */
public class Pair<A, B> {

    public final A first;
    public final B second;

    /**
     * Construction goes through of(); the fields are final, but the objects they refer to can
     * still change.
     */
    private Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    /**
     * @return a pair of the two given values
     */
    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<>(first, second);
    }
}
