/*
 * Immutable value object that wraps a non-null encoding name. Two instances are equal when their
 * names are equal, and the hash and text form are both built from that name.
 */
package unnamed;

public final class CharsetName {

    public final String name;

    public CharsetName(String str) {
        // A null name is rejected. The throw null after the helper call means the constructor can
        // never finish with name left unset.
        if (str != null) {
            this.name = str;
        } else {
            ViewDbUtils.throwNullPointer("name is null");
            throw null;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        boolean areEqual = this == obj;
        if (areEqual) {
            return true;
        }
        if (!(obj instanceof CharsetName)) {
            return false;
        }
        return this.name.equals(((CharsetName) obj).name);
    }

    @Override
    public final int hashCode() {
        // The hash comes only from name, so any two instances that are equal also hash equally.
        return this.name.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        // For the name "UTF-8" this gives Encoding{name="UTF-8"}.
        return StringHelper.appendStrings(new StringBuilder("Encoding{name=\""), this.name, "\"}");
    }
}
