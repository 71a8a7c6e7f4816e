/*
 * Keeps a history of triggered alarms in a local SQLite file through the platform's open helper,
 * using one table whose columns mirror the fields of ClassAlarmStored. Callers insert one record
 * at a time, delete either one row by key or every row, and read rows back newest first,
 * optionally narrowed to a single alarm view. Each method opens its own database handle and closes
 * it before returning, so no connection is held between calls.
 */
package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ClassDatabaseAlarm extends SQLiteOpenHelper {
    /**
     * The helper opens this file at schema version 1, so onCreate runs only when the file does not
     * exist yet.
     */
    static String alarmFilename = "virtuinoAlarms.db";
    Context context;


    public ClassDatabaseAlarm(Context applicationcontext) {
        super(applicationcontext, alarmFilename, null, 1);
        context = applicationcontext;

    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // getAllAlarmStored reads columns by position, from 0 for ID through 8 for the value type,
        // so adding or reordering columns here shifts every read; ID INTEGER PRIMARY KEY lets
        // SQLite assign the key on insert.
        String query="CREATE TABLE alarmStored (ID INTEGER PRIMARY KEY,  alarmViewID int, name TEXT, message TEXT," +
                "symbol TEXT, alarmTime real, compareState int, alarmValueAsText TEXT, alarmValueType TEXT)";
        database.execSQL(query);
    }
    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {


    }



    // return ID of insertion
    public long insertAlarmStored(ClassAlarmStored io)
    {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long insertID=0;

        // A null record inserts nothing and the method returns 0, while a row SQLite rejects makes
        // insert return -1.
        if (io!=null) {
            values.put("alarmViewID", io.alarmViewID);
            values.put("name", io.name);
            values.put("message", io.message);
            values.put("symbol", io.symbol);
            values.put("alarmTime", io.alarmTime);
            values.put("compareState", io.compareState);
            values.put("alarmValueAsText", io.valueAsText);
            values.put("alarmValueType", io.alarmValueType);
            insertID = database.insert("alarmStored", null, values);
        }

        database.close();
        return insertID;
    }


    public void deleteAlarmStored(int ID)
    {
        SQLiteDatabase database=this.getWritableDatabase();
        String deleteQuery="";
        // An ID of zero or below means delete every row, so passing an unset ID of 0 empties the
        // whole table; errors from the statement are swallowed.
        if (ID>0)  deleteQuery="DELETE FROM alarmStored where ID='"+ID+"'";
        else deleteQuery="DELETE FROM alarmStored";
        try {
            database.execSQL(deleteQuery);
        } catch (Exception e) {   }
        database.close();

    }



    public ArrayList<ClassAlarmStored> getAllAlarmStored(int alarmViewID)  {

        ArrayList<ClassAlarmStored> ioList = new ArrayList<>();
        String selectQuery = "";
        // Filtering follows the same rule as deletion: for example, 3 returns only rows stored
        // with alarmViewID 3, while 0 or less returns alarms of every view; both queries put the
        // latest alarmTime first.
        if (alarmViewID>0)  selectQuery="SELECT  * FROM alarmStored where alarmViewID='"+alarmViewID+"' order by alarmTime DESC";
        else  selectQuery="SELECT  * FROM alarmStored order by alarmTime DESC";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        database.beginTransaction();
        if (cursor.moveToFirst()) {

            do {
                // A row that fails to convert is skipped instead of aborting the read, so the list
                // can hold fewer items than the table.
                try {
                    ClassAlarmStored tempIO = new ClassAlarmStored();
                    tempIO.ID = cursor.getInt(0);
                    tempIO.alarmViewID = cursor.getInt(1);
                    tempIO.name = cursor.getString(2);
                    tempIO.message = cursor.getString(3);
                    tempIO.symbol = cursor.getString(4);
                    tempIO.alarmTime = cursor.getLong(5);
                    tempIO.compareState = cursor.getInt(6);
                    tempIO.valueAsText = cursor.getString(7);
                    tempIO.alarmValueType = cursor.getInt(8);
                    ioList.add(tempIO);
                } catch (Exception e) {   }

            } while (cursor.moveToNext());
        }
        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
        return ioList;

    }



}
