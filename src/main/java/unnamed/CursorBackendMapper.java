/*
 * Converts database rows into CacheKey objects through the cursor callback, and offers small
 * static helpers that throw, append text to an EditText, or release a resource chosen by its
 * runtime type.
 */
package unnamed;

import android.content.ContentProviderClient;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.drm.DrmManagerClient;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.util.Base64;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public final class CursorBackendMapper implements EventStore.CursorCallback {

    /**
     * Puts the prefix before the runtime class name, so prefix "x:" with a String gives
     * "x:java.lang.String"; a null object throws NullPointerException.
     */
    public static String appendClassName(Object object, String prefix) {
        return prefix.concat(object.getClass().getName());
    }

    /**
     * Tests the runtime type in the order shown and takes the first branch that matches; a null
     * argument matches none and reaches ThrowUtils.throwNewIllegalArgument.
     */
    public static void closeQuietly(AutoCloseable autoCloseable) throws Exception {
        if (autoCloseable instanceof AutoCloseable) {
            autoCloseable.close();
            return;
        }
        if (autoCloseable instanceof ExecutorService) {
            ExecutorUtils.shutdownAndAwaitTermination((ExecutorService) autoCloseable);
            return;
        }
        if (autoCloseable instanceof TypedArray) {
            ((TypedArray) autoCloseable).recycle();
            return;
        }
        if (autoCloseable instanceof MediaMetadataRetriever) {
            ((MediaMetadataRetriever) autoCloseable).release();
            return;
        }
        if (autoCloseable instanceof MediaDrm) {
            ((MediaDrm) autoCloseable).release();
            return;
        }
        if (autoCloseable instanceof DrmManagerClient) {
            ((DrmManagerClient) autoCloseable).release();
        } else if (autoCloseable instanceof ContentProviderClient) {
            ((ContentProviderClient) autoCloseable).release();
        } else {
            ThrowUtils.throwNewIllegalArgument();
        }
    }

    public static void throwIndexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }

    public static void throwIllegalArgument(StringBuffer struct) {
        throw new IllegalArgumentException(struct.toString());
    }

    /**
     * Appends the number and then the string to the caller's builder, so any earlier builder
     * content also ends up in the EditText, and the builder stays modified afterwards.
     */
    public static void appendToEditText(StringBuilder struct, int value, String string, EditText editText) {
        struct.append(value);
        struct.append(string);
        editText.setText(struct.toString());
    }

    /**
     * Walks the cursor from its current position to the end. Column 1 is read as the backend name,
     * column 2 as a priority code mapped by PriorityMapper, and column 3 as optional Base64
     * extras; column 0 is never read. Rows keep cursor order in the returned list.
     */
    @Override
    public Object apply(Object data) {
        Cursor cursor = (Cursor) data;
        ArrayList result = new ArrayList();
        while (cursor.moveToNext()) {
            String string = cursor.getString(1);
            // A row without a backend name stops the whole mapping, and rows already collected are
            // not returned.
            if (string == null) {
                ViewDbUtils.throwNullPointer("Null backendName");
                return null;
            }
            EventPriority eventPriority = PriorityMapper.fromValue(cursor.getInt(2));
            String string2 = cursor.getString(3);
            // A null column 3 stays null instead of being decoded; flag 0 is Base64.DEFAULT.
            result.add(new CacheKey(string, string2 == null ? null : Base64.decode(string2, 0), eventPriority));
        }
        return result;
    }
}
