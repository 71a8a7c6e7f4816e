/*
 * Entry-set view of a FixedMap. Membership is answered by looking the key up in the map, while
 * iteration and array copying go through the list that createAsList builds, an EntryList over this
 * set.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class ImmutableEntrySet extends FixedSet {
    public final transient FixedMap map;
    public final transient Object[] entries;
    /**
     * The size is fixed at construction and returned as is; it is not read from the map.
     */
    public final transient int size;

    public ImmutableEntrySet(FixedMap map, Object[] entries, int size) {
        this.map = map;
        this.entries = entries;
        this.size = size;
    }

    @Override
    public final boolean contains(Object o) {
        if (o instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) o;
            Object k = entry.getKey();
            Object v = entry.getValue();
            // An entry matches only when its value is non-null and equals the map's value for its
            // key, so entries with null values never match.
            return v != null && v.equals(map.get(k));
        } else {
            return false;
        }
    }

    @Override
    public final int copyIntoArray(Object[] dst) {
        return this.asList().copyIntoArray(dst);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Iterator iterator() {
        return this.asList().listIterator(0);
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final FixedList createAsList() {
        return new EntryList(this);
    }
}
