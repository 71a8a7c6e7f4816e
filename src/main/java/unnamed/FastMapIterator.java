/*
 * Iterates over a SmallSortedMap, first through the map's array slots in index order and then
 * through the overflow map's entries. position holds the last array index returned and keeps
 * counting past the array size. remove() uses it to decide whether to delete from the array or
 * from the overflow iterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class FastMapIterator implements Iterator<Map.Entry<Object, Object>> {

    public FastMapIterator(SmallSortedMap map) {
        Objects.requireNonNull(map);
        this.map = map;
        position = -1;
    }

    /** Index into the map's array of the last returned entry. */
    public int position;

    /** Lazily initialized only if we need it. */
    public Iterator<Map.Entry<Object, Object>> entryIterator;

    /**
     * Set by next() and cleared by remove(), so remove() works at most once per call to next().
     */
    public boolean canRemove;

    @Override
    public boolean hasNext() {
        return (position + 1 < map.arraySize) || (!map.overflow.isEmpty() && getEntryIterator().hasNext());
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map.Entry<Object, Object> next() {
        canRemove = true;
        if (++position < map.arraySize) {
            return (Map.Entry<Object, Object>) map.array[position];
        }
        return getEntryIterator().next();
    }

    @Override
    public void remove() {
        if (!canRemove) {
            CalendarUtils.throwIllegalState("remove() was called before next()");
            return;
        }
        canRemove = false;
        map.checkMutable();

        if (position < map.arraySize) {
            // Stepping position back makes the next call to next() read this same index again.
            map.removeArrayEntry(position--);
        } else {
            getEntryIterator().remove();
        }
    }

    public Iterator<Map.Entry<Object, Object>> getEntryIterator() {
        if (entryIterator == null) {
            entryIterator = map.overflow.entrySet().iterator();
        }
        return entryIterator;
    }

    public final SmallSortedMap map;

}
