package unnamed;

import android.content.ContentValues;
import android.content.res.Resources;
import android.widget.EditText;

import java.security.InvalidKeyException;

import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * Groups small static helpers that build strings, fill views or ContentValues, and throw the
 * standard or crypto exception types.
 */
public final class MessageHelper {
    /**
     * The int is stored boxed under the key, and the returned text comes from code alone; (5,
     * values, "k", 7) stores k=5 and returns "7".
     */
    public static String putIntReturnString(int value, ContentValues values, String key, int code) {
        values.put(key, Integer.valueOf(value));
        return String.valueOf(code);
    }

    /**
     * The result is the prefix, then the number, then the suffix: (3, "x=", ";") gives "x=3;".
     */
    public static String concatWithInt(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    /**
     * A null exception message is appended as the text "null", and the whole buffer is returned,
     * not just the message.
     */
    public static String appendErrorMessage(Exception exception, StringBuffer buffer) {
        buffer.append(exception.getMessage());
        return buffer.toString();
    }

    public static StringBuffer startBuffer(String prefix) {
        return new StringBuffer().append(prefix);
    }

    /**
     * The caller's builder is extended and shown in the field, and a new empty builder is returned
     * for the next message.
     */
    public static StringBuilder appendAndSetText(StringBuilder builder, int value, String suffix, EditText field) {
        builder.append(value);
        builder.append(suffix);
        field.setText(builder.toString());
        return new StringBuilder();
    }

    public static void appendResourceString(Resources resources, int resId, StringBuilder builder, String suffix) {
        builder.append(resources.getString(resId));
        builder.append(suffix);
    }

    /**
     * The message comes from value.toString(), so a null value raises NullPointerException
     * instead.
     */
    public static void throwIllegalArgument(Object value) {
        throw new IllegalArgumentException(value.toString());
    }

    /**
     * These throw helpers never return normally.
     */
    public static void throwInvalidKey(String message) throws InvalidKeyException {
        throw new InvalidKeyException(message);
    }

    public static void throwInvalidCipherText(String message) throws InvalidCipherTextException {
        throw new InvalidCipherTextException(message);
    }
}
