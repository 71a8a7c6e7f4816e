/*
 * Key for a client of the "com.google.android.gms" package, made of a non-empty name and an
 * enabled flag. equals and hashCode use the same fields, plus fixed terms that are equal for every
 * instance, so equal keys hash alike.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Arrays;

public final class GmsClientKey {
    public final String name;
    public final String packageName;
    public final boolean enabled;

    /**
     * Rejects a null or empty name through ThrowUtils.
     */
    public GmsClientKey(String name, boolean enabled) {
        if (TextUtils.isEmpty(name)) {
            ThrowUtils.throwException("Given String is empty or null");
            throw null;
        }
        this.name = name;
        if (TextUtils.isEmpty("com.google.android.gms")) {
            ThrowUtils.throwException("Given String is empty or null");
            throw null;
        }
        this.packageName = "com.google.android.gms";
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof GmsClientKey)) {
            return false;
        }

        GmsClientKey key = (GmsClientKey)obj;
        return ObjectHelper.equal(this.name, key.name)
                && ObjectHelper.equal(this.packageName, key.packageName)
                && ObjectHelper.equal(null, null)
                && this.enabled == key.enabled;
    }

    /**
     * The null and 4225 terms are the same for every key, so only name, package and enabled change
     * the hash.
     */
    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[] { this.name, this.packageName, null, Integer.valueOf(4225), Boolean.valueOf(this.enabled)});
    }

    /**
     * Returns the name, and fails instead of returning null.
     */
    @Override
    public final String toString() {
        String name = this.name;
        if (name == null) {
            NullChecks.fail(null);
            throw null;
        }
        return name;
    }
}
