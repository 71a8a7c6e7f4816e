/*
 * Static one-step helpers: building a Dialog from a window feature and layout, setting text then
 * finding a dialog view, filling ContentValues while returning an ID string for a where clause,
 * appending resource strings, registering a Bouncy Castle algorithm, and throwing formatted
 * exceptions.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;
import org.bouncycastle.operator.OperatorStreamException;

public final class ViewUtils {
    /**
     * requestWindowFeature has to come before setContentView, which fixes the order of these
     * calls.
     */
    public static Dialog createDialog(Context context, int windowFeature, int layoutResId) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(windowFeature);
        dialog.setContentView(layoutResId);
        return dialog;
    }

    public static View setTextAndFindView(Context context, int textResId, TextView textView, Dialog dialog, int viewId) {
        textView.setText(context.getResources().getString(textResId));
        return dialog.findViewById(viewId);
    }

    /**
     * Returns String.valueOf(id), e.g. id 7 gives "7", for an "ID = ?" argument.
     */
    public static String putDoubleAndFormatInt(double value, ContentValues values, String key, int id) {
        values.put(key, value);
        return String.valueOf(id);
    }

    /**
     * Returns the builder's whole contents, not just the appended string.
     */
    public static String appendResourceString(Resources resources, int resId, StringBuilder builder) {
        builder.append(resources.getString(resId));
        return builder.toString();
    }

    /**
     * Registers algorithm under prefix+suffix and returns a new buffer holding initialBuffer; the
     * two results do not depend on each other.
     */
    public static StringBuffer addAlgorithmAndBuffer(String prefix, String suffix, ConfigurableProvider provider, String algorithm, String initialBuffer) {
        provider.addAlgorithm(algorithm, new StringBuffer().append(prefix).append(suffix).toString());
        return new StringBuffer(initialBuffer);
    }

    /**
     * Always throws; c is appended as a char, so 46 adds '.'.
     */
    public static void throwIllegalArgument(String messageStart, Object targetType, Object contentT, Object contentV, int c) {
        throw new IllegalArgumentException(new StringBuilder(messageStart)
                .append(targetType)
                .append(contentT)
                .append(contentV)
                .append((char) c)
                .toString());
    }

    public static void throwOperatorStreamException(StringBuffer message, Throwable cause) throws OperatorStreamException {
        String msg = message.toString();
        throw new OperatorStreamException(msg, cause);
    }
}
