/*
 * Keeps bitmaps as blobs in an SQLite table named images, schema version 1. saveImage encodes one
 * bitmap with AppUtils.bitmapToBytes and inserts it as a new row; loadImages reads every row and
 * decodes it with AppUtils.bytesToBitmap. Both close the database on normal return.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import java.util.ArrayList;

public final class ImageDatabaseHelper extends SQLiteOpenHelper {
    public ImageDatabaseHelper(Context context, String str) {
        super(context, str, null, 1);
    }

    public final void saveImage(Bitmap bitmapToSave) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("image", AppUtils.bitmapToBytes(bitmapToSave));
        database.insert("images", null, contentValues);
        database.close();
    }

    public final ArrayList<Bitmap> loadImages() {
        ArrayList<Bitmap> images = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursorToSelectData = null;
        try {
            // The query sets no ORDER BY, so rows come back in whatever order SQLite returns them.
            cursorToSelectData = readableDatabase.rawQuery("SELECT  * FROM images", null);
            if (cursorToSelectData.moveToFirst()) {
                do {
                    // Column 1 is image because onCreate declares ID first; if no image column
                    // exists, null is added so the list still has one entry per row.
                    images.add(cursorToSelectData.getColumnIndex("image") != -1 ? AppUtils.bytesToBitmap(cursorToSelectData.getBlob(1)) : null);
                } while (cursorToSelectData.moveToNext());
            }
        } catch (SQLiteException e) {
            if (cursorToSelectData != null) {
                cursorToSelectData.close();
            }
            readableDatabase.close();
            // On an SQLite error the caller gets null, not an empty list.
            return null;
        } catch (Throwable error) {
            if (cursorToSelectData != null) {
                cursorToSelectData.close();
            }
            // Other failures close only the cursor and propagate.
            throw error;
        }
        cursorToSelectData.close();
        readableDatabase.close();
        return images;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE images ( ID INTEGER PRIMARY KEY, image blob)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
