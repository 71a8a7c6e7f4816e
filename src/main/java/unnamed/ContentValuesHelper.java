package unnamed;

import android.content.ContentValues;

/**
 * Puts two int columns at once, e.g. putInts(0, values, "serverID", -1, "pinMode").
 */
public final class ContentValuesHelper {
    public static void putInts(int value1, ContentValues values, String key1, int value2, String key2) {
        values.put(key1, value1);
        values.put(key2, value2);
    }
}
