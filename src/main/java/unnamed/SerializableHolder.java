package unnamed;

import java.io.Serializable;

/**
 * Serializable mutable box for one value; toString gives "null" while empty.
 */
public final class SerializableHolder<T> implements Serializable {
    public T value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
