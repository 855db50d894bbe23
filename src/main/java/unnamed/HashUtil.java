/*
 * Static helpers that work on flat arrays of pairs and stop at the first unequal pair.
 */
package unnamed;

import java.util.Objects;

/** Small helpers for equals, hashCode and compareTo. */
public final class HashUtil {
    private HashUtil() {
    }

    /** Compares the pairs (values[0], values[1]), (values[2], values[3]) ... and returns the first difference. */
    public static int comparePairs(int[] values) {
        // An odd final value has no partner and is ignored; for {1, 1, 2, 5} the first pair ties
        // and the second gives -1.
        for (int i = 0; i + 1 < values.length; i += 2) {
            int compare = Integer.compare(values[i], values[i + 1]);
            if (compare != 0) {
                return compare;
            }
        }
        return 0;
    }

    /** True when each pair (values[0], values[1]), (values[2], values[3]) ... holds equal objects. */
    public static boolean areEqual(Object... values) {
        for (int i = 0; i + 1 < values.length; i += 2) {
            if (!Objects.equals(values[i], values[i + 1])) {
                return false;
            }
        }
        return true;
    }

    public static int combineHash(int seed, Object... values) {
        // Both null elements and the order of the values count, as Arrays.hashCode defines.
        return 31 * seed + java.util.Arrays.hashCode(values);
    }
}
