/*
 * Sets a fixed description on the given notification channel about keeping a background connection
 * alive.
 */
package unnamed;

import android.app.NotificationChannel;

public final class NotificationChannelHelper {
    public static void setChannelDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Keeps the MQTT connection alive while Ridgeview runs in the background");
    }
}
