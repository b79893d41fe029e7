package edu.bu.signstream.common.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;

/**
 * Sorting helpers.
 */
public class Sorter {

    /**
     * Sorts the array in place, in ascending order.
     *
     * @param values the values to sort
     */
    public static void sort(double[] values) {
        Arrays.sort(values);
    }

    /**
     * Sorts a set of numeric ids by their numeric value, so "900" comes before "10000". The
     * elements stay the original strings, so they can still be used as keys.
     *
     * @param ids ids that each parse as an integer
     * @return the ids in ascending numeric order
     * @throws NumberFormatException if an id is not a number
     */
    public static Object[] sortIntegerSet(Set<String> ids) {
        String[] sorted = ids.toArray(new String[0]);
        // Compared as long, so ids beyond the int range still sort, and trim() accepts surrounding
        // spaces. The sort is stable, so "7" and "07" keep their set order.
        Arrays.sort(sorted, Comparator.comparingLong(id -> Long.parseLong(id.trim())));
        return sorted;
    }
}
