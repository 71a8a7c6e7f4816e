/*
 * Handler that, on message 1, checks Play services availability against the required version code
 * and, for four listed status codes, posts an error notification. The notification carries a
 * PendingIntent for the resolution intent, or null when none is returned. The handler runs on the
 * creating thread's looper, or on the main looper when that thread has none. Any other message
 * code is logged as a warning and ignored.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public final class GooglePlayServicesHandler extends LooperHandler {

    static final int MSG_COMPLETE = 1;

    public final PlayServicesAvailability apiAvailability;

    public final Context appContext;

    public GooglePlayServicesHandler(PlayServicesAvailability availability, Context context) {
        // Looper.myLooper() is null on a thread without a looper, such as a plain worker thread;
        // those callers fall back to the main looper.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        apiAvailability = availability;
        appContext = context.getApplicationContext();
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        if (what != MSG_COMPLETE) {
            Log.w("GoogleApiAvailability", "Don't know how to handle this message: " + what);
            return;
        }
        int GOOGLE_PLAY_SERVICES_VERSION_CODE = PlayServicesInfo.versionCode;
        PlayServicesAvailability availability = apiAvailability;
        Context context = appContext;
        int status = availability.getAvailabilityStatus(context, GOOGLE_PLAY_SERVICES_VERSION_CODE);
        AtomicBoolean atomicBoolean = PlayServicesUtil.notificationCanceled;
        // Only these four status codes lead to a notification; any other status returns without
        // one.
        boolean hasResolution = status == 1 || status == 2 || status == 3 || status == 9;
        if (hasResolution) {
            Intent intent = availability.getErrorResolutionIntent(status, context, "n");
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent, and
            // FLAG_IMMUTABLE keeps receivers from changing the intent.
            PendingIntent pendingIntent = intent == null ? null : PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            availability.showErrorNotification(context, status, pendingIntent);
        }
    }
}
