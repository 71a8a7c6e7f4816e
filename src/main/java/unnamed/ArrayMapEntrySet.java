/*
 * Presents an ImmutableEntrySet's flat key/value array as an indexed, read-only list of entries.
 * Each entry is built on demand from two adjacent slots, and the size comes straight from the map.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Objects;

public final class ArrayMapEntrySet extends BillingState {
    public final ImmutableEntrySet map;

    public ArrayMapEntrySet(ImmutableEntrySet map) {
        this.map = map;
    }

    @Override
    public final Object get(int position) {
        ImmutableEntrySet map2 = this.map;
        IndexChecks.checkIndex(position, map2.size);
        // keys and values are stored interleaved
        int i2 = position + position;
        Object obj = map2.entries[i2];
        Objects.requireNonNull(obj);
        Object obj2 = map2.entries[i2 + 1];
        Objects.requireNonNull(obj2);
        return new AbstractMap.SimpleImmutableEntry(obj, obj2);
    }

    @Override
    public final int size() {
        return this.map.size;
    }

    @Override
    public final boolean isImmutable() {
        return true;
    }
}
