/*
 * Reads an error message out of an Android Bundle and returns it as a Serializable.
 */
package unnamed;

import android.os.Bundle;

import java.io.Serializable;

public final class BundleUtils {
    public static Serializable getErrorMessage(Bundle b) {
        // Returns null when the key ".errorMessage" is absent or holds a value that is not a
        // String.
        return b.getSerializable(".errorMessage", String.class);
    }
}
