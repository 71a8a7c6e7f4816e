/*
 * Stores a licence value and a support table in the fixed pref.db file. onCreate builds both
 * tables and seeds a single licence row with zeros. An upgrade from version 1 adds only the
 * missing support table. updateLicence writes to the row with ID 1, which is the seeded row, and
 * getVersionLicence reads the licence column of the first row.
 */
package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ClassDatabasePreferenses extends SQLiteOpenHelper {
    public static String filename = "pref.db";
    Context context;

    public ClassDatabasePreferenses(Context applicationcontext) {
        // Version 2. Files created at version 1 pass through onUpgrade, which adds the support
        // table.
        super(applicationcontext, filename, null, 2);
        context = applicationcontext;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        String query_licence = "CREATE TABLE licence ( ID INTEGER PRIMARY KEY, licence int, activation int)";
        database.execSQL(query_licence);
        String query_support = "CREATE TABLE support (ID INTEGER PRIMARY KEY, type TEXT, status int)";
        database.execSQL(query_support);
        createFirstSettings(database);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion<2) {
            // If the support table already exists, the SQLException is ignored so the upgrade
            // still completes.
            try {
                String query_support = "CREATE TABLE support (ID INTEGER PRIMARY KEY, type TEXT, status int)";
                db.execSQL(query_support);
            } catch (SQLException ignored) {
            }
        }
    }

    /**
     * Inserts into a fresh table, so this row receives ID 1, the row that updateLicence targets.
     */
    public void createFirstSettings(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("licence", 0);
        values.put("activation", 0);
        db.insert("licence", null, values);
    }


    /**
     * Returns the number of rows updated. That is 0 if the seeded row is missing or the update
     * threw.
     */
    public long updateLicence(int licence) {
        SQLiteDatabase database = this.getWritableDatabase();
        long rows = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("licence", licence);
            rows = database.update("licence", values, "ID" + " = ?", new String[]{String.valueOf(1)});
        } catch (Exception e) {
        }
        database.close();
        return rows;
    }

    /**
     * Returns the licence column (index 1 per the CREATE order) of the first row, or 0 when the
     * table is empty.
     */
    public int getVersionLicence() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT  * FROM licence", null);
        int result = 0;
        try {
            if (cur.moveToFirst()) {
                result = cur.getInt(1);
            }
        } catch (SQLException e) {
        }
        cur.close();
        db.close();
        return result;
    }

}
