package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The channel of the MQTT keep-alive notification; its id is the one MqttKeepAliveService posts to.
 */
public final class NotificationChannelFactory {
    public static final String CHANNEL_ID = "virtuino_mqtt_keep_alive";

    public static NotificationChannel create() {
        return new NotificationChannel(CHANNEL_ID, "MQTT connection", NotificationManager.IMPORTANCE_LOW);
    }
}
