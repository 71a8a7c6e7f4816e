/*
 * Runs a foreground service that shows an ongoing, low-priority notification opening ActivityMain.
 * A set of static flags, guarded by lock, records whether a start is pending or active.
 * startKeepAlive issues at most one start request while serviceStarted is set. onStartCommand
 * posts the notification, then stops the service again if activeCount has meanwhile fallen to
 * zero. Failure, destruction and task removal clear the flags, so a later restartIfActive or
 * startKeepAlive can start it again.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.lorvovik.virtuino.R;

import unnamed.ForegroundServiceHelper;
import unnamed.NotificationBuilder;
import unnamed.NotificationChannelFactory;
import unnamed.NotificationChannelHelper;
import unnamed.ServiceLauncher;

/**
 * Foreground service that shows an ongoing notification while MQTT connections are active.
 */
public class MqttKeepAliveService extends Service {

    private static final String TAG = "MqttKeepAliveService";
    private static final String KEEP_ALIVE_CHANNEL_ID = "virtuino_mqtt_keep_alive";
    private static final int KEEP_ALIVE_NOTIFICATION_ID = 6101;

    /**
     * Guards activeCount, serviceStarted and foregroundActive across the static helpers and the
     * service callbacks.
     */
    public static final Object lock = new Object();
    /**
     * Only read here: restartIfActive starts the service when it is positive, and onStartCommand
     * stops the service when it is zero.
     */
    public static int activeCount;
    /**
     * True from a successful start request until a foreground failure, onDestroy or onTaskRemoved.
     * It keeps repeated calls from issuing duplicate start requests.
     */
    public static boolean serviceStarted;
    public static boolean foregroundActive;

    /**
     * Start the service if there are active connections.
     */
    public static void restartIfActive(Context context) {
        synchronized (lock) {
            if (activeCount > 0) {
                startKeepAlive(context);
            }
        }
    }

    /**
     * Start the keep-alive service. Failures are logged only.
     */
    public static void startKeepAlive(Context context) {
        // This check runs under lock only when reached through restartIfActive.
        if (serviceStarted) {
            return;
        }
        Intent intent = new Intent(context.getApplicationContext(), MqttKeepAliveService.class);
        try {
            // From Android 8 the foreground-service start form is used; a service started that way
            // is then expected to call startForeground promptly, which onStartCommand does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ServiceLauncher.startForegroundService(context.getApplicationContext(), intent);
            } else {
                context.getApplicationContext().startService(intent);
            }
            serviceStarted = true;
        } catch (Exception ex) {
            Log.e(TAG, "cannot start: " + ex.getMessage());
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Notification channels exist only from Android 8, so older versions skip creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                NotificationChannel channel = NotificationChannelFactory.create();
                NotificationChannelHelper.setChannelDescription(channel);
                nm.createNotificationChannel(channel);
            }
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Intent openIntent = new Intent(this, ActivityMain.class);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The intent opens ActivityMain. CLEAR_TOP reuses an existing instance instead of stacking
        // a new one, and FLAG_IMMUTABLE keeps the intent from being altered.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                openIntent,
                PendingIntent.FLAG_IMMUTABLE);

        NotificationBuilder builder = new NotificationBuilder(this, KEEP_ALIVE_CHANNEL_ID);
        builder.contentTitle = NotificationBuilder.limitCharSequenceLength("Virtuino");
        builder.contentText = NotificationBuilder.limitCharSequenceLength("MQTT connection is active");

        builder.notification.icon = R.drawable.app_icon;
        builder.contentIntent = pendingIntent;
        builder.notification.flags |= Notification.FLAG_ONGOING_EVENT;
        builder.priority = Notification.PRIORITY_LOW;

        Notification notification = builder.build();

        // Promotion happens before activeCount is checked, so the service is in the foreground
        // even when it stops immediately afterwards.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ForegroundServiceHelper.startForeground(this, notification);
            } else {
                startForeground(KEEP_ALIVE_NOTIFICATION_ID, notification);
            }
        } catch (Exception ex) {
            // Clearing the flags lets a later start attempt go through instead of being blocked by
            // serviceStarted.
            Log.e(TAG, "startForeground failed: " + ex.getMessage());
            synchronized (lock) {
                serviceStarted = false;
                foregroundActive = false;
            }
            stopSelf();
            return START_NOT_STICKY;
        }

        synchronized (lock) {
            foregroundActive = true;
            // The connections ended while the start was pending, so the service stops straight
            // away.
            if (activeCount == 0) {
                serviceStarted = false;
                foregroundActive = false;
                stopSelf();
            }
        }

        // Not sticky: the system does not recreate the service after killing it; restartIfActive
        // starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        synchronized (lock) {
            serviceStarted = false;
            foregroundActive = false;
        }
        super.onDestroy();
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task ends the keep-alive and clears the flags for a fresh start.
        synchronized (lock) {
            serviceStarted = false;
            foregroundActive = false;
        }
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // The service supports starting only, not binding.
        return null;
    }
}
