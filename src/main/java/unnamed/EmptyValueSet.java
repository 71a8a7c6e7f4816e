/*
 * Field-less value type whose instances are all interchangeable: equals accepts any EmptyValueSet
 * and hashCode is a constant. EMPTY is a shared ready-made instance.
 */
package unnamed;

import java.util.Arrays;

public final class EmptyValueSet {
    public static final EmptyValueSet EMPTY = new EmptyValueSet(0);

    public EmptyValueSet() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof EmptyValueSet)) {
            return false;
        }
        // Each comparison here is between two nulls, so the result does not depend on either
        // object's contents.
        return EqualityUtil.areEqual(null, null) && EqualityUtil.areEqual(null, null) && EqualityUtil.areEqual(null, null) && EqualityUtil.areEqual(null, null) && EqualityUtil.areEqual(null, null);
    }

    @Override
    public final int hashCode() {
        // Hashes a fixed array of four FALSE entries and five nulls, so every instance gets the
        // same hash code, matching equals.
        Object[] values = new Object[9];
        Boolean bool = Boolean.FALSE;
        values[0] = bool;
        values[1] = bool;
        values[2] = null;
        values[3] = bool;
        values[4] = bool;
        values[5] = null;
        values[6] = null;
        values[7] = null;
        values[8] = null;
        return Arrays.hashCode(values);
    }

    /**
     * The int argument is ignored; this constructor behaves like the no-argument one.
     */
    public EmptyValueSet(int unused) {
    }
}
