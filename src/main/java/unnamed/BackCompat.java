/*
 * Wraps two platform calls: a type-checked Bundle read of the ".exception" entry, and registration
 * of a back callback at the fixed priority 1000000.
 */
package unnamed;

import android.os.Bundle;
import android.window.OnBackInvokedDispatcher;

import java.io.Serializable;

public final class BackCompat {
    public static Serializable getException(Bundle bundle) {
        return bundle.getSerializable(".exception", Exception.class);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher disp, BackCallback cb) {
        disp.registerOnBackInvokedCallback(1000000, cb);
    }
}
