/*
 * Wraps the system NotificationManager taken from a context. A nested helper reports whether
 * notifications are enabled for the app through that manager.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import java.util.HashSet;

public final class NotificationHelper {
    public final NotificationManager notificationManager;

    static {
        new HashSet<>();
    }

    public NotificationHelper(Context context) {
        // The "notification" service name yields the NotificationManager that the cast expects.
        this.notificationManager = (NotificationManager) context.getSystemService("notification");
    }

    public static final class NotificationsEnabledChecker {
        public static boolean areEnabled(NotificationManager manager) {
            return manager.areNotificationsEnabled();
        }
    }
}
