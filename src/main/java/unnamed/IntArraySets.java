/*
 * Returns a new set of int arrays built by ArraySets.newSet.
 */
package unnamed;

import java.util.Set;

public final class IntArraySets {
    public static Set<int[]> create() {
        return ArraySets.newSet();
    }
}
