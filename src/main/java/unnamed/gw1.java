/*
 * Sorted map keyed by OrderedKey that keeps up to 16 entries in a key-ordered array searched by
 * binary search, and spills larger keys into a TreeMap. The array always holds the smallest keys:
 * inserting into a full array moves its largest entry to the overflow tree, and removing from the
 * array pulls the smallest overflow entry back. After makeImmutable, every mutator fails with
 * UnsupportedOperationException through throwIfImmutable.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class gw1 extends AbstractMap {
    public static final int MAX_ARRAY_ENTRIES = 0;
    /**
     * Holds ArrayMapEntry objects sorted ascending by key in slots 0 to arraySize - 1; it is
     * allocated with 16 slots on the first insert and dropped by clear.
     */
    public Object[] array;
    public int arraySize;
    public volatile MapEntrySet entrySetView;
    public boolean immutable;
    public Map overflowMap = Collections.emptyMap();
    public Map descendingOverflowMap = Collections.emptyMap();

    /**
     * Wraps non-empty overflow maps as unmodifiable, turns empty ones into Collections.emptyMap
     * and sets the flag; once it is set, later calls do nothing.
     */
    public void makeImmutable() {
        if (!this.immutable) {
            this.overflowMap = this.overflowMap.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(this.overflowMap);
            this.descendingOverflowMap = this.descendingOverflowMap.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(this.descendingOverflowMap);
            this.immutable = true;
        }
    }

    @Override
    public final Set entrySet() {
        if (this.entrySetView == null) {
            this.entrySetView = new MapEntrySet(this);
        }
        return this.entrySetView;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof gw1)) {
            return super.equals(obj);
        }
        gw1 other = (gw1) obj;
        int size = size();
        // Equal sizes and the same array/overflow split allow a pairwise compare in key order; the
        // overflow maps are compared only when entries spill past the array.
        if (size == other.size()) {
            int i = this.arraySize;
            if (i == other.arraySize) {
                int index;
                for (index = 0; index < i; index++) {
                    if (!getArrayEntry(index).equals(other.getArrayEntry(index))) {
                        return false;
                    }
                }
                if (i != size) {
                    return this.overflowMap.equals(other.overflowMap);
                }
                return true;
            }
            // The same size with a different split falls back to comparing entry sets.
            return entrySet().equals(other.entrySet());
        }
        return false;
    }

    @Override
    public final Object get(Object obj) {
        OrderedKey key = (OrderedKey) obj;
        int indexOf = indexOf(key);
        if (indexOf >= 0) {
            return ((ArrayMapEntry) this.array[indexOf]).value;
        }
        return this.overflowMap.get(key);
    }

    @Override
    public final int hashCode() {
        int i = this.arraySize;
        int hash = 0;
        for (int index = 0; index < i; index++) {
            hash += this.array[index].hashCode();
        }
        return this.overflowMap.size() > 0 ? hash + this.overflowMap.hashCode() : hash;
    }

    @Override
    public final Object put(Object obj, Object value) {
        return putInternal((OrderedKey) obj, value);
    }

    @Override
    public final int size() {
        return this.arraySize + this.overflowMap.size();
    }

    @Override
    public final boolean containsKey(Object obj) {
        OrderedKey key = (OrderedKey) obj;
        return indexOf(key) >= 0 || this.overflowMap.containsKey(key);
    }

    @Override
    public final Object remove(Object obj) {
        throwIfImmutable();
        OrderedKey key = (OrderedKey) obj;
        int indexOf = indexOf(key);
        if (indexOf >= 0) {
            return removeArrayEntry(indexOf);
        }
        return this.overflowMap.isEmpty() ? null : this.overflowMap.remove(key);
    }

    public final Object removeArrayEntry(int i) {
        throwIfImmutable();
        Object obj = ((ArrayMapEntry) this.array[i]).value;
        // Shifts later entries down one slot: with arraySize 5 and i = 1, the entries at 2, 3 and
        // 4 move to 1, 2 and 3.
        System.arraycopy(this.array, i + 1, this.array, i, (this.arraySize - i) - 1);
        this.arraySize--;
        if (!this.overflowMap.isEmpty()) {
            // pull the smallest overflow entry back into the freed array slot
            Iterator iterator = ensureOverflowMap().entrySet().iterator();
            Map.Entry entry = (Map.Entry) iterator.next();
            this.array[this.arraySize] = new ArrayMapEntry(this, (OrderedKey) entry.getKey(), entry.getValue());
            this.arraySize++;
            // Removing through the iterator drops the moved entry from the tree, so no key sits in
            // both parts.
            iterator.remove();
        }
        return obj;
    }

    public final Object putInternal(OrderedKey key, Object obj) {
        throwIfImmutable();
        int indexOf = indexOf(key);
        if (indexOf >= 0) {
            return ((ArrayMapEntry) this.array[indexOf]).setValue(obj);
        }
        throwIfImmutable();
        if (this.array == null) {
            this.array = new Object[16];
        }
        // Decodes the insertion point: an indexOf result of -4 gives i = 3. An i of 16 means the
        // key is above every key in a full array, so it goes to the overflow tree.
        int i = -(indexOf + 1);
        if (i >= 16) {
            return ensureOverflowMap().put(key, obj);
        }
        // A full array first moves its largest entry, in slot 15, to the tree to free room.
        if (this.arraySize == 16) {
            ArrayMapEntry last = (ArrayMapEntry) this.array[15];
            this.arraySize--;
            ensureOverflowMap().put(last.key, last.value);
        }
        Object[] objArr = this.array;
        // Moves slots i to 14 up by one and overwrites slot 15, whose entry a full array has
        // already copied to the tree.
        System.arraycopy(objArr, i, objArr, i + 1, 15 - i);
        this.array[i] = new ArrayMapEntry(this, key, obj);
        this.arraySize++;
        return null;
    }

    public final SortedMap ensureOverflowMap() {
        throwIfImmutable();
        // The empty placeholder is swapped for a real TreeMap once, and both overflow fields share
        // that tree.
        if (this.overflowMap.isEmpty() && !(this.overflowMap instanceof TreeMap)) {
            TreeMap treeMap = new TreeMap();
            this.overflowMap = treeMap;
            this.descendingOverflowMap = treeMap.descendingMap();
        }
        return (SortedMap) this.overflowMap;
    }

    // binary search over the array part; returns -(insertion point + 1) when the key is absent
    public final int indexOf(OrderedKey key) {
        // Checks the last entry first, so keys inserted in ascending order cost one comparison.
        int high = this.arraySize - 1;
        if (high >= 0) {
            int compareTo = key.compareTo(((ArrayMapEntry) this.array[high]).key);
            if (compareTo > 0) {
                return -(this.arraySize + 1);
            }
            if (compareTo == 0) {
                return high;
            }
        }
        int low = 0;
        while (low <= high) {
            int mid = (low + high) / 2;
            int compareTo = key.compareTo(((ArrayMapEntry) this.array[mid]).key);
            if (compareTo < 0) {
                high = mid - 1;
            } else if (compareTo > 0) {
                low = mid + 1;
            } else {
                return mid;
            }
        }
        // Example: for keys 2, 5 and 9 and a search for 7, the loop ends with low = 2 and returns
        // -3; an empty array returns -1, which is insertion point 0.
        return -(low + 1);
    }

    public final ArrayMapEntry getArrayEntry(int i) {
        if (i < this.arraySize) {
            return (ArrayMapEntry) this.array[i];
        }
        throw new ArrayIndexOutOfBoundsException(i);
    }

    public final Set overflowEntrySet() {
        if (this.overflowMap.isEmpty()) {
            return Collections.emptySet();
        }
        return this.overflowMap.entrySet();
    }

    @Override
    public final void clear() {
        throwIfImmutable();
        if (this.arraySize != 0) {
            // Dropping the array means the next put allocates a fresh 16-slot one.
            this.array = null;
            this.arraySize = 0;
        }
        if (!this.overflowMap.isEmpty()) {
            this.overflowMap.clear();
        }
    }

    public final void throwIfImmutable() {
        if (this.immutable) {
            throw new UnsupportedOperationException();
        }
    }
}
