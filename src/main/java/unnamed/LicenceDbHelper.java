/*
 * SQLite helper for the file pref.db at schema version 2, with a licence table seeded with one
 * zero row and a support table. getLicence opens, reads and closes the database on every call.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class LicenceDbHelper extends SQLiteOpenHelper {

    public LicenceDbHelper(Context context){
        super(context, "pref.db", null, 2);
    }

    public final int getLicence() {
        SQLiteDatabase sqLiteDatabase=getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(
                "SELECT  * FROM licence", null );
        int licence = 0;
        try {
            if (cursor.moveToFirst()) {
                // Column 1 is the licence column, since SELECT * returns ID, licence and
                // activation in table order. With no row the result stays 0.
                licence = cursor.getInt(1);
            }
        } catch (SQLException e) {

        }
        cursor.close();
        sqLiteDatabase.close();
        return licence;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE licence ( ID INTEGER PRIMARY KEY, licence int, activation int)"
        );
        db.execSQL(
                "CREATE TABLE support (ID INTEGER PRIMARY KEY, type TEXT, status int)"
        );
        ContentValues contentValues = new ContentValues();
        contentValues.put("licence", 0);
        contentValues.put("activation", 0);
        // Seeds the single row so that a fresh database reads licence 0.
        db.insert("licence", null, contentValues);

    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases below version 2 get the support table added here. An SQLException, such as one
        // from the table already existing, is ignored, so the upgrade still finishes.
        if (oldVersion < 2) {
            try{
                db.execSQL(
                        "CREATE TABLE support (ID INTEGER PRIMARY KEY, type TEXT, status int)"
                );
            }catch (SQLException e){

            }
        }
    }
}
