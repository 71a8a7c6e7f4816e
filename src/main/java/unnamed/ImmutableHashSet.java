/*
 * Fixed set that keeps its members in the elements array for iteration and copying, plus a
 * separate open-addressed hashTable that only contains uses. The hash code is computed before
 * construction and stored, and size bounds the used part of elements. Nothing is added or removed
 * after construction.
 */
package unnamed;

import java.util.Iterator;

public final class ImmutableHashSet extends FixedSet {
    public static final ImmutableHashSet EMPTY_SET;
    public static final Object[] EMPTY_ARRAY;
    public final transient Object[] elements;
    public final transient int hashCodeValue;
    /**
     * hashMask must be smaller than this table's length so masked indexes stay in range. The table
     * also needs at least one null slot, so a probe for an absent element can end.
     */
    public final transient Object[] hashTable;
    public final transient int hashMask;
    public final transient int size;

    public ImmutableHashSet(int hashCodeValue, int hashMask, int size, Object[] elements, Object[] hashTable) {
        this.elements = elements;
        this.hashCodeValue = hashCodeValue;
        this.hashTable = hashTable;
        this.hashMask = hashMask;
        this.size = size;
    }

    @Override
    public final boolean contains(Object object) {
        if (object == null) {
            return false;
        }
        Object[] table = this.hashTable;
        if (table.length == 0) {
            return false;
        }
        // linear probing over the open-addressed table
        for (int hashCode = RoomDbUtils.mixHashCode(object.hashCode()); ; hashCode++) {
            // With hashMask 7, a mixed hash of 13 probes slots 5, 6 and 7, then wraps to slot 0
            // when the counter reaches 16.
            int i = this.hashMask & hashCode;
            Object entry = table[i];
            if (entry == null) {
                return false;
            }
            if (entry.equals(object)) {
                return true;
            }
        }
    }

    @Override
    public final int copyTo(Object[] target) {
        // target must have room for size entries starting at index 0, and the number copied is
        // returned.
        Object[] source = this.elements;
        int size = this.size;
        System.arraycopy(source, 0, target, 0, size);
        return size;
    }

    @Override
    public final int startIndex() {
        return 0;
    }

    @Override
    public final int hashCode() {
        return this.hashCodeValue;
    }

    @Override
    public final int endIndex() {
        return this.size;
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final Object[] backingArray() {
        return this.elements;
    }

    @Override
    public final BillingState buildList() {
        return BillingState.fromArray(this.size, this.elements);
    }

    @Override
    public final Iterator iterator() {
        return listView().listIterator(0);
    }

    static {
        Object[] emptyArray = new Object[0];
        EMPTY_ARRAY = emptyArray;
        // The empty set shares one zero-length array as both elements and table, so contains
        // returns false at the length check without indexing.
        EMPTY_SET = new ImmutableHashSet(0, 0, 0, emptyArray, emptyArray);
    }
}
