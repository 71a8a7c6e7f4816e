package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Small database helpers that each bundle a few calls into one.
 */
public final class DbUtils {
    public static void closeAll(Cursor cursor, SQLiteDatabase db) {
        cursor.close();
        db.close();
    }

    /** Stores value under key, then returns id as decimal text for use as a where argument. */
    public static String putIntAndFormatInt(int value, ContentValues values, String key, int id) {
        values.put(key, value);
        return String.valueOf(id);
    }
}
