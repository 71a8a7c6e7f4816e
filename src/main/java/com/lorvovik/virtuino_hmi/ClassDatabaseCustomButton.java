/*
 * Keeps custom button images in a separate SQLite file, whose name the caller supplies, inside a
 * single images table. insertImage encodes a bitmap to bytes before storing it, and the three
 * loaders decode rows back into bitmaps in query order. Each method opens and closes the database
 * itself, so calls do not share an open connection.
 */
package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassDatabaseCustomButton extends SQLiteOpenHelper {
    Context context;

    public ClassDatabaseCustomButton(Context applicationcontext, String filename) {
        // Schema version 1 with an empty onUpgrade, so an existing file is used as it is.
        super(applicationcontext, filename, null, 1);
        context = applicationcontext;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        String query_images = "CREATE TABLE images ( ID INTEGER PRIMARY KEY, image blob)";
        database.execSQL(query_images);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldid, int newid){ }

    /**
     * Returns the new row ID. SQLiteDatabase.insert returns -1 if the row could not be inserted.
     */
    public long insertImage(Bitmap img) {
        long recordId = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("image", PublicVoids.getBitmapAsByteArray(img, ClassDatabase.megabyte));
        recordId = database.insert("images", null, values);
        database.close();
        return recordId;
    }


    /**
     * Returns one entry per row, and an entry is null if the row had no image column. On an
     * SQLiteException the result is null rather than an empty list, so callers must check for
     * both.
     */
    public ArrayList<Bitmap> loadCustomButtonImages() {
        ArrayList<Bitmap> list = new ArrayList<Bitmap>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = null;
        try {
            String selectquery_get = "SELECT  * FROM images";
            cur = db.rawQuery(selectquery_get, null);
            if (cur.moveToFirst()) {
                do {
                    Bitmap bitmap = null;
                    if (cur.getColumnIndex("image") != -1) {
                        // Reads the blob from column 1 by position, which is the image column
                        // given the (ID, image) schema from onCreate.
                        bitmap = PublicVoids.getImage(cur.getBlob(1));
                    }
                    list.add(bitmap);
                } while (cur.moveToNext());
            }

        } catch (SQLiteException se) {
            list = null;
        } finally {
            if (cur != null)
                cur.close();
        }
        db.close();
        return list;
    }


    /**
     * Same traversal as loadCustomButtonImages, but each blob is decoded through getImageSample
     * with the argument 64 instead of full decoding.
     */
    public ArrayList<Bitmap> loadCustomButtonImagesSamples() {
        ArrayList<Bitmap> list = new ArrayList<Bitmap>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = null;
        try {
            String selectquery_get = "SELECT  * FROM images";
            cur = db.rawQuery(selectquery_get, null);
            if (cur.moveToFirst()) {
                do {
                    Bitmap bitmap = null;
                    if (cur.getColumnIndex("image") != -1) {
                        bitmap = PublicVoids.getImageSample(cur.getBlob(1),64);
                    }
                    list.add(bitmap);
                } while (cur.moveToNext());
            }

        } catch (SQLiteException se) {
            list = null;
        } finally {
            if (cur != null)
                cur.close();
        }
        db.close();
        return list;
    }

    public ArrayList<Bitmap> loadThreeImages() {
        ArrayList<Bitmap> list = new ArrayList<Bitmap>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = null;
        try {
            // Only rows with IDs below 4 are read. IDs assigned by insertImage start at 1, so this
            // returns at most the first three stored images.
            String selectquery_get = "SELECT  * FROM images where ID<4";
            cur = db.rawQuery(selectquery_get, null);
            if (cur.moveToFirst()) {
                do {
                    Bitmap bitmap = null;
                    if (cur.getColumnIndex("image") != -1) {
                        bitmap = PublicVoids.getImage(cur.getBlob(1));
                    }
                    list.add(bitmap);
                } while (cur.moveToNext());
            }

        } catch (SQLiteException se) {
            list = null;
        } finally {
            if (cur != null)
                cur.close();
        }
        db.close();
        return list;
    }
}
