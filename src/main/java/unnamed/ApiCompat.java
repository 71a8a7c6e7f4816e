/*
 * Static wrappers around two newer Android platform calls: binding a service with its callbacks
 * run on a given executor, and adding a named system fallback font.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import java.util.concurrent.Executor;

public final class ApiCompat {
    public static boolean bindServiceWithCallback(
            Context context,
            Intent intent,
            Executor callbackExecutor,
            ConnectionState manager
    ) {
        // Returns whether the bind was started.
        return context.bindService(intent, 4225, callbackExecutor, manager);
    }

    public static void addSystemFallback(Typeface.CustomFallbackBuilder builder, String name) {
        builder.setSystemFallback(name);
    }
}
