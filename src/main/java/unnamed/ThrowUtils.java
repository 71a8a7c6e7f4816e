/*
 * Static helpers with no state: two build strings, two drive Android animation and display calls,
 * and five each throw one exception type, four of them with the given message.
 */
package unnamed;

import android.util.DisplayMetrics;
import android.view.ViewPropertyAnimator;

import com.lorvovik.virtuino_hmi.ActivityMain;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.jce.provider.AnnotatedException;

public final class ThrowUtils {
    public static String concatWithInt(String left, int value) {
        return new StringBuilder(left).append(value).toString();
    }

    /**
     * Appends the runtime class name of params to message, so "bad key: " followed by the
     * parameter object's fully qualified class name.
     */
    public static String appendClassName(CipherParameters params, String message) {
        return message.concat(params.getClass().getName());
    }

    public static void throwNewIllegalArgument() {
        throw new IllegalArgumentException();
    }

    /**
     * Chains y, duration and start onto one animator; a duration of 0, as used when dragging
     * widgets, moves the view immediately.
     */
    public static void animateY(ViewPropertyAnimator animator, float y, long duration) {
        animator.y(y).setDuration(duration).start();
    }

    /**
     * Fills displayMetrics from the activity's default display.
     */
    public static void getDisplayMetrics(ActivityMain activityMain, DisplayMetrics displayMetrics) {
        activityMain.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * The only helper here with a throws clause, so callers must catch or declare
     * AnnotatedException.
     */
    public static void throwAnnotated(String message) throws AnnotatedException {
        throw new AnnotatedException(message);
    }

    /**
     * Uses the buffer's current contents as the message.
     */
    public static void throwStateFromBuffer(StringBuffer str) {
        throw new IllegalStateException(str.toString());
    }

    public static void throwIllegalArgumentMessage(String str) {
        throw new IllegalArgumentException(str);
    }

    public static void throwDataLength(String message) {
        throw new DataLengthException(message);
    }
}
