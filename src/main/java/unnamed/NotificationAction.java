/*
 * Holds the parts of a notification action: icon, title, pending intent, extras and remote inputs.
 * The constructor sets allowGeneratedReplies and mShowsUserInterface to true, passes the title
 * through NotificationText.prepare, and, when an icon is given, works out an integer type for it
 * to decide whether iconType is filled in.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import java.lang.reflect.InvocationTargetException;

public final class NotificationAction {
    public IconCompat icon;
    public final CharSequence title;
    public final PendingIntent pendingIntent;
    public boolean allowGeneratedReplies;
    public final Bundle extras;
    public final ActionInput[] remoteInputs;
    public final boolean mShowsUserInterface;

    @Deprecated
    public int iconType;

    public NotificationAction(IconCompat icon, CharSequence title, PendingIntent pendingIntent, Bundle extras, ActionInput[] remoteInputs){
        this.allowGeneratedReplies = true;
        this.icon = icon;
        if (icon != null) {
            int type = icon.a;
            // A value of -1 makes the constructor derive the type from the object held by the icon
            // instead: on API 28 and later through a helper, below that by calling its getType
            // method reflectively.
            if (type == -1) {
                Object iconObject = icon.b_3;
                if (Build.VERSION.SDK_INT >= 28) {
                    type = IconCompat.b.c(iconObject);
                } else {
                    // Older platforms: read the icon type through reflection
                    try {
                        // Each of the three caught reflection failures is logged and leaves type
                        // at -1.
                        type = (Integer) iconObject.getClass().getMethod("getType", null).invoke(iconObject, null);
                    } catch (IllegalAccessException e) {
                        Log.e("IconCompat", "Unable to get icon type " + iconObject, e);
                        type = -1;
                    } catch (InvocationTargetException e) {
                        Log.e("IconCompat", "Unable to get icon type " + iconObject, e);
                        type = -1;
                    } catch (NoSuchMethodException e) {
                        Log.e("IconCompat", "Unable to get icon type " + iconObject, e);
                        type = -1;
                    }
                }
            }

            // Only type 2 fills iconType; every other value, including -1 after a failed lookup,
            // leaves it at its default 0, as does a null icon.
            if (type == 2) {
                this.iconType = icon.b();
            }
        }

        this.title = NotificationText.prepare(title);
        this.pendingIntent = pendingIntent;
        this.extras = extras;
        this.remoteInputs = remoteInputs;
        this.mShowsUserInterface = true;
        this.allowGeneratedReplies = true;
    }


}
