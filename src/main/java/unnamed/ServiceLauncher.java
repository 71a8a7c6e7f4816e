package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Starts a service that promises to call startForeground (Android 8 and later).
 */
public final class ServiceLauncher {
    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
