/*
 * Serializable singleton whose equals holds only for INSTANCE itself, compared by reference.
 */
package unnamed;

import java.io.Serializable;

public final class NullAuthentication implements SerializableMarker, Serializable {
    public static final NullAuthentication INSTANCE = new NullAuthentication();

    @Override
    public final boolean equals(Object other) {
        return INSTANCE == other;
    }

    @Override
    public final String toString() {
        return "NullAuthentication{SINGLETON}";
    }
}
