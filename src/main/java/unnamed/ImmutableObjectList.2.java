/*
 * Fixed-size list whose contents are the first size slots of elements, starting at offset zero and
 * never partial; EMPTY is one shared zero-length instance.
 */
package unnamed;

import java.util.Objects;

public final class ImmutableObjectList extends BillingState {
    public final transient Object[] elements;
    public final transient int size;

    @Override
    public final boolean isPartial() {
        return false;
    }

    @Override
    public final Object get(int i) {
        // The index is checked against size, not elements.length, so slots past size cannot be
        // reached.
        IndexChecks.checkElementIndex(i, this.size);
        Object obj = this.elements[i];
        // A null element at a valid index throws rather than being returned.
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override
    public final int size() {
        return this.size;
    }

    public ImmutableObjectList(int i, Object[] objArr) {
        this.elements = objArr;
        this.size = i;
    }

    @Override
    public final Object[] internalArray() {
        return this.elements;
    }

    @Override
    public final int getStart() {
        return 0;
    }

    @Override
    public final int getEnd() {
        return this.size;
    }

    @Override
    public final int copyElements(Object[] objArr) {
        // The destination must hold at least size slots from index 0.
        System.arraycopy(this.elements, 0, objArr, 0, this.size);
        return this.size;
    }

    public static final ImmutableObjectList EMPTY = new ImmutableObjectList(0, new Object[0]);
}
