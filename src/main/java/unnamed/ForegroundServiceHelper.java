package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * From Android 14 a foreground service names its type; the keep-alive service is a data-sync one,
 * as the manifest declares.
 */
public final class ForegroundServiceHelper {
    public static final int KEEP_ALIVE_NOTIFICATION_ID = 6101;

    public static void startForeground(Service service, Notification notification) {
        service.startForeground(KEEP_ALIVE_NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }
}
