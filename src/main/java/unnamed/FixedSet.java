/*
 * Builds immutable sets from an element array. fromArray drops duplicates by inserting each
 * element into an open-addressing table sized by tableSizeFor, then returns the shared empty set,
 * a SingletonSet or an ImmutableHashSet over the compacted elements and the table. hashCode sums
 * element hash codes as the Set contract requires, and asList caches a list built from toArray.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

/**
 * Immutable set backed by an open-addressing hash table; instances are built by {@link #fromArray}.
 */
public abstract class FixedSet extends FixedCollection implements Set {
  public static final int DEFAULT_FLAGS;

  public transient FixedList asListCache;

  // smallest power of two that keeps the load factor below 0.7
  public static int tableSizeFor(int size) {
    int result = Math.max(size, 2);
    // 751619276 is 0.7 × 1073741824 rounded down, so below it the doubling stays within 2^30.
    // Example: size 7 starts at highestOneBit(6)=4, doubles to 8 (5.6 < 7), then 16 (11.2 ≥ 7),
    // giving 16.
    if (result < 751619276) {
      int ceil = Integer.highestOneBit(result - 1);
      do {
        ceil <<= 1;
      } while (ceil * 0.7 < result);
      return ceil;
    }
    if (result < 1073741824) {
      return 1073741824;
    }
    ThrowUtils.throwIllegalArgument("collection too large");
    return 0;
  }

  public static FixedSet fromArray(int size, Object... storage) {
    switch (size) {
      case 0:
        return ImmutableHashSet.EMPTY_SET;
      case 1:
        Object element = storage[0];
        Objects.requireNonNull(element);
        return new SingletonSet(element);
      default:
        int tableSize = tableSizeFor(size);
        Object[] table = (Object[])new Object[tableSize];
        int mask = tableSize - 1;
        int hash = 0;
        int numberOfUniqueElements = 0;
        // Linear probing from each element's mixed hash: step forward until an empty slot or an
        // equal element, so duplicates are skipped and unique elements are compacted to the front
        // of storage, which is the caller's varargs array. The search always ends because the
        // table stays under 70% full.
        for (int i = 0; i < size; i++) {
            Object e = storage[i];
            if (e == null) {
                ViewDbUtils.throwNullPointer(ThrowUtils.concatWithInt("at index ", i));
                return null;
            }
            int hashCode = e.hashCode();
            int j = RoomDbUtils.mixHashCode(hashCode);
            while (true) {
                int j2 = j & mask;
                Object o = table[j2];
                if (o == null) {
                    storage[numberOfUniqueElements++] = e;
                    table[j2] = e;
                    // Only unique elements add to hash, so it equals the Set hash code of the
                    // result.
                    hash += hashCode;
                    break;
                } else if (!o.equals(e)) {
                    j++;
                } else {
                    break;
                }
            }
        }
        Arrays.fill(storage, numberOfUniqueElements, size, null);
        if (numberOfUniqueElements == 1) {
            Object element2 = storage[0];
            Objects.requireNonNull(element2);
            return new SingletonSet(element2);
        } else if (tableSizeFor(numberOfUniqueElements) < tableSize / 2) {
            return fromArray(numberOfUniqueElements, storage);
        } else {
            int length = storage.length;
            // Trims storage when under three quarters is used, e.g. length 8 with 5 unique
            // elements (5 < 6) is copied down to 5.
            if (numberOfUniqueElements < ((length >> 1) + (length >> 2))) {
                storage = (Object[])Arrays.copyOf(storage, numberOfUniqueElements);
            }
            return new ImmutableHashSet(hash, mask, numberOfUniqueElements, storage, table);
        }
    }
  }

  @Override
  public final boolean equals(Object object) {
    if (object == this) {
      return true;
    }
    // Two ImmutableHashSets with different hash codes cannot be equal, which avoids the
    // containsAll scan.
    if (object instanceof FixedSet && this instanceof ImmutableHashSet && object instanceof ImmutableHashSet &&  hashCode() != object.hashCode()) {
            return false;
    }
    if (object == this) {
        return true;
    }
    if (object instanceof Set) {
        Set<?> s = (Set<?>) object;
        try {
            if (size() != s.size() || !containsAll(s)) {
                return false;
            }
            return true;
        } catch (NullPointerException | ClassCastException ignored) {
            return false;
        }
    } else {
        return false;
    }
  }

  @Override
  public int hashCode() {
    int hash = 0;
    Iterator iterator = iterator();

    while(iterator.hasNext()) {
      Object o = iterator.next();
      hash += o != null ? o.hashCode() : 0;
    }

    return hash;
  }

  @Override
  public FixedList asList() {
    // Built on the first call and kept in the transient asListCache; later calls return the same
    // list.
    FixedList list = this.asListCache;
    return list != null ? list : (this.asListCache = this.createAsList());
  }

  public FixedList createAsList() {
    Object[] elements = this.toArray(FixedCollection.EMPTY_ARRAY);
    return FixedList.ofArray(elements.length, elements);
  }

  static {
    DEFAULT_FLAGS = 0;
  }

}
