package unnamed;

import android.widget.EditText;

import java.text.DateFormat;

/**
 * Small helpers that each bundle a few calls into one, for building date texts.
 */
public final class DateHelper {
    /** Appends the time (ms) in the given format, then the separator. */
    public static StringBuilder appendDate(long time, DateFormat format, StringBuilder builder, String separator) {
        return builder.append(format.format(time)).append(separator);
    }

    /** Shows text in the field and returns a new, empty builder. */
    public static StringBuilder setTextAndNewBuilder(EditText editText, String text) {
        editText.setText(text);
        return new StringBuilder();
    }
}
