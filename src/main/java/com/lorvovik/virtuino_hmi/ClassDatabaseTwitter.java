/*
 * Stores messages in a local SQLite table named twitterInfo, and reads, inserts and deletes them
 * as ClassTwitterInfo objects. Each public method opens the database through getWritableDatabase
 * and closes it before returning, so calls stand alone and share no open handle. The column order
 * created in onCreate is the order the read path relies on when it builds objects by column index.
 */
package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class ClassDatabaseTwitter extends SQLiteOpenHelper {
    static String twitterFilename="virtuinoTwiterMessages.db";
    Context context;
    public ClassDatabaseTwitter(Context applicationcontext) {
        // Database file name and schema version 1; with onUpgrade empty, a higher version would
        // leave the existing table as it is.
        super(applicationcontext,twitterFilename,null,1);
        context=applicationcontext;
    }


    @Override
    public void onCreate(SQLiteDatabase database) {
        // Columns are created in the order ID, message, date, status, userID, friendlyName,
        // statusText, and getAllTwitterMessages reads them by index 0 to 6, so adding or moving a
        // column here shifts every read. ID is INTEGER PRIMARY KEY, so SQLite fills it with the
        // row id on insert.
        String query = "CREATE TABLE twitterInfo ( " +  "ID INTEGER PRIMARY KEY, " + "message TEXT, " + "date long,  "+  "status int, " + "userID TEXT, " + "friendlyName text, " + "statusText text)";
        database.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }



    /**
     * Returns the new row id from insert, which SQLite reports as -1 on failure; a null message
     * inserts nothing and returns 0. The object's twitterName goes into the userID column.
     */
    public long insertTwitterMessage(ClassTwitterInfo email) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long id=0;
        if (email != null) {
            values.put("message", email.message);
            values.put("date", email.date);
            values.put("status", email.status);
            values.put("userID", email.twitterName);
            values.put("friendlyName", email.friendlyName);
            values.put("statusText", email.statusText);
            Log.e("devlog","========insertTwitterMessage="+email.statusText);
            id = db.insert("twitterInfo", null, values);
        }
        db.close();
        return id;
    }



    public ArrayList<ClassTwitterInfo> getAllTwitterMessages(int ID) {
        ArrayList<ClassTwitterInfo> list = new ArrayList<ClassTwitterInfo>();
        String query;
        // A positive ID selects that one row; zero or a negative value returns every row.
        if (ID>0) query = "SELECT  * FROM twitterInfo where ID='"+ID+"'";
        else  query = "SELECT  * FROM twitterInfo";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);
        db.beginTransaction();
        try {
            // Any exception while reading ends the loop, and the rows added so far are returned.
            if (cursor.moveToFirst()) {
                do {
                    list.add(new ClassTwitterInfo(cursor.getInt(0), cursor.getString(1), cursor.getLong(2), cursor.getInt(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e){}
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return list;
    }

    public void deleteTwitterMessage (int ID) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting an ID that has no row changes nothing.
        String deleteQuery = "DELETE FROM twitterInfo where ID='"+ID+"'";
        try{
            db.execSQL(deleteQuery);
        }catch (Exception e){}
        db.close();
    }

    public void deleteAllTwitterMessages () {
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            db.execSQL("DELETE FROM twitterInfo");
        }catch (Exception e){}
        db.close();
    }






}
