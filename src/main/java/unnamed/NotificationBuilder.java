/*
 * Callers set the public fields, then build copies them into a Notification.Builder on channelId.
 * The inner notification only carries the icon, the time and the flags between construction and
 * build.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Builds the keep-alive service's notification from the fields its caller sets.
 */
public final class NotificationBuilder {
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public int priority = Notification.PRIORITY_DEFAULT;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        // The time shown is taken when this object is made, not when build runs.
        notification.when = System.currentTimeMillis();
    }

    /**
     * Cuts text longer than 5120 characters, as the system does for notification text.
     */
    public static CharSequence limitCharSequenceLength(CharSequence cs) {
        if (cs == null) return cs;
        // For example, 6000 characters keep the first 5120. Text of 5120 characters or fewer, or
        // null, comes back unchanged.
        if (cs.length() > MAX_CHARSEQUENCE_LENGTH) cs = cs.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        return cs;
    }

    public Notification build() {
        // Ongoing follows the FLAG_ONGOING_EVENT bit in the stored flags.
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setWhen(notification.when)
                .setPriority(priority)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Notification n = builder.build();
        // OR-ing adds any other stored flags without clearing the flags the builder set.
        n.flags |= notification.flags;
        return n;
    }
}
