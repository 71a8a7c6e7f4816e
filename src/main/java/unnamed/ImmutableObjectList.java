/*
 * A fixed-size list backed by an object array that it exposes directly for bulk copies. Only the
 * first length slots belong to the list, so the array may be longer than the list.
 */
package unnamed;

import java.util.Objects;

public final class ImmutableObjectList extends BaseImmutableList {
    public final transient Object[] elements;
    public final transient int length;

    /**
     * A shared empty instance backed by a zero-length array.
     */
    public static final ImmutableObjectList EMPTY = new ImmutableObjectList(0, new Object[0]);

    public ImmutableObjectList(int length, Object[] elements) {
        this.elements = elements;
        this.length = length;
    }

    @Override
    public final int size() {
        return length;
    }

    @Override
    public final Object get(int index) {
        // The index is checked against length, not against the array size, so slots past length
        // can never be reached. A null slot makes get throw NullPointerException.
        IndexChecks.checkElementIndex(index, length);

        Object obj = elements[index];
        Objects.requireNonNull(obj);

        return obj;
    }

    @Override
    public final int internalArrayOffset() {
        return 0;
    }

    @Override
    public final int internalArrayLength() {
        return length;
    }

    @Override
    public final Object[] internalArray() {
        return elements;
    }

    @Override
    public final int copyTo(Object[] dst) {
        // This copies the first length elements into dst, starting at index 0, and returns that
        // count. dst must hold at least that many elements, or arraycopy throws.
        Object[] source = this.elements;
        int count = length;
        System.arraycopy(source, 0, dst, 0, count);

        return count;
    }
}
