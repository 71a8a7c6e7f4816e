/*
 * Keeps a growable list of primitive floats in an array plus a logical size, boxing to Float only
 * at the List methods. When the array is full, its capacity grows to a length computed by
 * MiscUtils.scaleClamp. Every mutating method calls ensureMutable first. add, addAll, remove and
 * removeRange also increment modCount. addAll and equals work directly on the arrays when the
 * other side is also a FloatArrayList.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

public final class FloatArrayList extends MutableListBase implements RandomAccess {
    /**
     * Shared zero-length array; a list built on it has size equal to length 0, so its first insert
     * must grow.
     */
    public static final float[] EMPTY = new float[0];
    /**
     * Only slots 0..size−1 hold elements; later slots are spare capacity and may keep stale
     * values.
     */
    public float[] array;
    public int size;

    static {
        new FloatArrayList(EMPTY, 0, false);
    }

    public FloatArrayList() {
        this(EMPTY, 0, true);
    }

    public FloatArrayList(float[] array, int size, boolean mutable) {
        super(mutable);
        this.array = array;
        this.size = size;
    }

    @Override
    public final void add(int i, Object obj) {
        float floatValue = ((Float) obj).floatValue();
        ensureMutable();
        if (i < 0 || i > this.size) {
            CursorBackendMapper.throwIndexOutOfBounds(EditTextHelper.formatIndex(i, this.size, "Index:", ", Size:"));
            return;
        }
        int currentSize = this.size;
        float[] current = this.array;
        if (currentSize < current.length) {
            System.arraycopy(current, i, current, i + 1, currentSize - i);
        } else {
            // The two copies place elements before i and after i, leaving slot i free for the new
            // value.
            float[] grown = new float[MiscUtils.scaleClamp(current.length, 3, 2, 1, 10)];
            System.arraycopy(this.array, 0, grown, 0, i);
            System.arraycopy(this.array, i, grown, i + 1, this.size - i);
            this.array = grown;
        }
        this.array[i] = floatValue;
        this.size++;
        this.modCount++;
    }

    /**
     * Appends without boxing and grows only when size has reached the array length.
     */
    public final void addFloat(float f) {
        ensureMutable();
        int currentSize = this.size;
        float[] current = this.array;
        if (currentSize == current.length) {
            float[] grown = new float[MiscUtils.scaleClamp(current.length, 3, 2, 1, 10)];
            System.arraycopy(this.array, 0, grown, 0, this.size);
            this.array = grown;
        }
        this.array[this.size] = f;
        this.size++;
    }

    @Override
    public final boolean addAll(Collection collection) {
        ensureMutable();
        if (!(collection instanceof FloatArrayList)) {
            return super.addAll(collection);
        }
        FloatArrayList other = (FloatArrayList) collection;
        int otherSize = other.size;
        if (otherSize == 0) {
            return false;
        }
        int newSize = this.size;
        if (Integer.MAX_VALUE - newSize < otherSize) {
            throw new OutOfMemoryError();
        }
        newSize += otherSize;
        float[] current = this.array;
        if (newSize > current.length) {
            this.array = Arrays.copyOf(current, newSize);
        }
        System.arraycopy(other.array, 0, this.array, this.size, other.size);
        this.size = newSize;
        this.modCount++;
        return true;
    }

    @Override
    public final boolean contains(Object obj) {
        if (indexOf(obj) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Valid indices are 0..size−1, so spare capacity can never be read through get, set or remove.
     */
    public final void ensureIndexInRange(int i) {
        if (i < 0 || i >= this.size) {
            CursorBackendMapper.throwIndexOutOfBounds(EditTextHelper.formatIndex(i, this.size, "Index:", ", Size:"));
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FloatArrayList)) {
            return super.equals(obj);
        }
        FloatArrayList other = (FloatArrayList) obj;
        if (this.size != other.size) {
            return false;
        }
        float[] otherArray = other.array;
        for (int i = 0; i < this.size; i++) {
            if (Float.floatToIntBits(this.array[i]) != Float.floatToIntBits(otherArray[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Object get(int i) {
        ensureIndexInRange(i);
        return Float.valueOf(this.array[i]);
    }

    @Override
    public final int hashCode() {
        int hash = 1;
        for (int i = 0; i < this.size; i++) {
            hash = (hash * 31) + Float.floatToIntBits(this.array[i]);
        }
        return hash;
    }

    @Override
    public final int indexOf(Object obj) {
        if (obj instanceof Float) {
            float floatValue = ((Float) obj).floatValue();
            int currentSize = this.size;
            for (int i = 0; i < currentSize; i++) {
                if (this.array[i] == floatValue) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public final ImmutableRandomAccessList mutableCopyWithCapacity(int capacity) {
        if (capacity < this.size) {
            ThrowUtils.throwNewIllegalArgument();
            return null;
        }
        return new FloatArrayList(capacity == 0 ? EMPTY : Arrays.copyOf(this.array, capacity), this.size, true);
    }

    @Override
    public final Object remove(int i) {
        ensureMutable();
        ensureIndexInRange(i);
        float f = this.array[i];
        int currentSize = this.size;
        if (i < currentSize - 1) {
            float[] current = this.array;
            System.arraycopy(current, i + 1, current, i, (currentSize - i) - 1);
        }
        this.size--;
        this.modCount++;
        return Float.valueOf(f);
    }

    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        ensureMutable();
        if (toIndex >= fromIndex) {
            float[] current = this.array;
            System.arraycopy(current, toIndex, current, fromIndex, this.size - toIndex);
            this.size -= toIndex - fromIndex;
            this.modCount++;
            return;
        }
        CursorBackendMapper.throwIndexOutOfBounds("toIndex < fromIndex");
    }

    @Override
    public final Object set(int i, Object obj) {
        float floatValue = ((Float) obj).floatValue();
        ensureMutable();
        ensureIndexInRange(i);
        float f = this.array[i];
        this.array[i] = floatValue;
        return Float.valueOf(f);
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final boolean add(Object obj) {
        addFloat(((Float) obj).floatValue());
        return true;
    }
}
