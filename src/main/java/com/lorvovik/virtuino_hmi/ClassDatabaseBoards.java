/*
 * Stores board pin maps in an SQLite table, one row per board, with the board's pin list kept as a
 * JSON array string in a single TEXT column. pinMapListToString and jsonStringToPinMapList
 * translate between that string and ClassPinItem lists, and every write and read of that column
 * passes through them. Boards can be inserted, updated by ID, deleted, listed or fetched one at a
 * time. getBoardPins then filters one board's pins by the requested mode into ClassPinInfo
 * entries, falling back to a general pin map when the board row cannot be read.
 */
package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassDatabaseBoards extends SQLiteOpenHelper {
    static String databaseFilename = "virtuinoBoards.db";
    Context context;


    /**
     * Unlike the alarm store, the database file name is supplied by the caller, so the same helper
     * can open different board files.
     */
    public ClassDatabaseBoards(Context applicationcontext,String filename) {
        super(applicationcontext, filename, null, 1);
        this.context = applicationcontext;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns are read by position 0 to 4 in getAllBoards, getBoardName, getOneBoard and
        // getBoardPins, so this order must stay fixed.
        db.execSQL("CREATE TABLE board (ID INTEGER PRIMARY KEY,  boardCode int, name TEXT, info TEXT,pinMapList TEXT)");
    }

    /** Version 1 is the only schema, so there is nothing to convert. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Each pin becomes one JSON object with the six keys that jsonStringToPinMapList reads back. A
     * pin whose put throws is left out with a stack trace while the rest are still saved, and an
     * empty list gives the string "[]".
     */
    private String pinMapListToString(ArrayList<ClassSelectorPinMap.ClassPinItem> pinsOfMapList) {
        String pinsString = "";
        JSONArray jSonArray = new JSONArray();
        for (int i = 0; i < pinsOfMapList.size(); i++) {
            JSONObject finalJson = new JSONObject();
            ClassSelectorPinMap.ClassPinItem item = pinsOfMapList.get(i);
            try {
                finalJson.put("pin", item.pin);
                finalJson.put("pinName", item.pinName);
                finalJson.put("pinInfo", item.pinInfo);
                finalJson.put("isPWM", item.isPWM);
                finalJson.put("isAnalog", item.isAnalog);
                finalJson.put("isDigital", item.isDigital);
                jSonArray.put(finalJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        pinsString = jSonArray.toString();
        return pinsString;
    }


    private ArrayList<ClassSelectorPinMap.ClassPinItem> jsonStringToPinMapList(String jString){
        ArrayList<ClassSelectorPinMap.ClassPinItem> pinList = new ArrayList<>();
        // Text that PublicVoids.isJSONValid rejects gives an empty list instead of an error, so a
        // board with a damaged pin column still loads, just with no pins.
        if (!PublicVoids.isJSONValid(jString)) return pinList;
        try {
            JSONArray jSonArray = new JSONArray(jString);
            // getInt and getString throw when a key is missing, and the catch sits outside the
            // loop, so pins parsed before a bad entry are kept and every later one is dropped.
            for (int j = 0; j< jSonArray.length(); j++) {
                JSONObject jobject = jSonArray.getJSONObject(j);
                ClassSelectorPinMap.ClassPinItem ioo = new ClassSelectorPinMap.ClassPinItem();
                ioo.pin = jobject.getInt("pin");
                ioo.pinName = jobject.getString("pinName");
                ioo.pinInfo = jobject.getString("pinInfo");
                ioo.isPWM = jobject.getInt("isPWM");
                ioo.isDigital = jobject.getInt("isDigital");
                ioo.isAnalog = jobject.getInt("isAnalog");
                pinList.add(ioo);
            }
        }
        catch (JSONException jex) {

        }

        return pinList;

    }


    public long insertBoard(ClassSelectorPinMap.ClassPinMapOfBoard pinMap)
    {
        long insertID = 0;
        // Any exception while opening or writing returns -1, the same value insert reports for a
        // rejected row; a null pinMap leaves the result at 0.
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            if (pinMap != null) {
                values.put("boardCode", pinMap.boardCode);
                values.put("name", pinMap.boardName);
                values.put("info", pinMap.boardInfo);
                values.put("pinMapList", pinMapListToString(pinMap.pinsOfMapList));

                insertID = database.insert("board", null, values);
            }

            database.close();

        } catch (Exception e) { insertID = -1; }
        return insertID;
    }


    public long updateBoard(ClassSelectorPinMap.ClassPinMapOfBoard pinMap)
    {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            if (pinMap != null) {
                values.put("boardCode", pinMap.boardCode);
                values.put("name", pinMap.boardName);
                values.put("info", pinMap.boardInfo);
                values.put("pinMapList", pinMapListToString(pinMap.pinsOfMapList));

                // The ID is bound as a parameter, and only the row whose ID equals pinMap.ID is
                // changed; when no row matches, nothing is written.
                String condition = "ID = ?";
                String[] cValues = {String.valueOf(pinMap.ID)};
                database.update("board", values, condition, cValues);
            }

            database.close();
        } catch (Exception e) { return -1; }
        // Returns 0 whatever the update did, or -1 when it threw.
        return 0;

    }




    public void deleteBoard(int ID)
    {
        SQLiteDatabase database=this.getWritableDatabase();
        String deleteQuery="";
            // Unlike deleteAlarmStored, every ID, including 0 or negative values, is matched
            // literally, so no value clears the whole table.
            deleteQuery="DELETE FROM board where ID='"+ID+"'";
        try {
            database.execSQL(deleteQuery);
        } catch (Exception e) {   }
        database.close();

    }



    /**
     * Boards are appended to the list passed in, so a reused list ends up with its old entries
     * followed by every stored board; null starts a fresh list.
     */
    public ArrayList<ClassSelectorPinMap.ClassPinMapOfBoard> getAllBoards(ArrayList<ClassSelectorPinMap.ClassPinMapOfBoard> boadList)
    {
        if (boadList==null) boadList = new ArrayList<>();
        String selectQuery = "";

        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = this.getWritableDatabase();

            selectQuery = "SELECT  * FROM board";

            cursor = database.rawQuery(selectQuery, null);
            database.beginTransaction();
            if (cursor.moveToFirst()) {

                do {
                    ClassSelectorPinMap.ClassPinMapOfBoard item = new ClassSelectorPinMap.ClassPinMapOfBoard();
                    item.ID = cursor.getInt(0);
                    item.boardCode = cursor.getInt(1);
                    item.boardName = cursor.getString(2);
                    item.boardInfo = cursor.getString(3);
                    item.pinsOfMapList = jsonStringToPinMapList(cursor.getString(4));
                    boadList.add(item);
                } while (cursor.moveToNext());
            }
            database.setTransactionSuccessful();

        } catch (Exception e) {
            // On failure the user sees a load-error toast, and any boards added before the failure
            // are still returned.
            Toast.makeText(context, R.string.load_save_error_load, Toast.LENGTH_LONG).show();
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) {
                // The transaction is ended only if it was begun, so a failure in
                // getWritableDatabase or rawQuery before beginTransaction still reaches close.
                if (database.inTransaction()) database.endTransaction();
                database.close();
            }
        }

        return boadList;

    }



    /**
     * Returns an empty string when no board has this ID or the query throws.
     */
    public String getBoardName(int boardID){
        String selectQuery = "SELECT  * FROM board where ID ='"+boardID+"'";
        SQLiteDatabase database = this.getWritableDatabase();
        String boardName = "";

        try {
            Cursor cursorBoard = database.rawQuery(selectQuery, null);
            if (cursorBoard.moveToFirst()){
                boardName = cursorBoard.getString(2);
            }
            cursorBoard.close();

        } catch (Exception e) {   }
        database.close();

        return boardName;
    }




    /**
     * Returns null when the ID matches no row or reading throws, so callers must check the result
     * before using it.
     */
    public ClassSelectorPinMap.ClassPinMapOfBoard getOneBoard(int boardID){
        String selectQuery = "SELECT  * FROM board where ID ='"+boardID+"'";
        ClassSelectorPinMap.ClassPinMapOfBoard selectedBoard = null;

        try {
            SQLiteDatabase database = this.getWritableDatabase();
            Cursor cursorBoard = database.rawQuery(selectQuery, null);
            if (cursorBoard.moveToFirst()){
                selectedBoard = new ClassSelectorPinMap.ClassPinMapOfBoard();
                selectedBoard.ID = cursorBoard.getInt(0);
                selectedBoard.boardCode = cursorBoard.getInt(1);
                selectedBoard.boardName = cursorBoard.getString(2);
                selectedBoard.boardInfo = cursorBoard.getString(3);
                selectedBoard.pinsOfMapList = jsonStringToPinMapList(cursorBoard.getString(4));
            }
            cursorBoard.close();
            database.close();

        } catch (Exception e) {   }

        return selectedBoard;
    }





    /**
     * When the row is missing or reading throws, the list stays null and the general pin map is
     * used, so an unknown ID still yields pins. A row whose JSON is unreadable gives an empty list
     * instead, which skips that fallback and returns no pins.
     */
    public ArrayList<ClassPinInfo> getBoardPins(int boardID, int pinsType) {
        String selectQuery = "SELECT  * FROM board where ID ='"+boardID+"'";
        ArrayList<ClassSelectorPinMap.ClassPinItem>  pinsOfMapList = null;
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            Cursor cursorBoard = database.rawQuery(selectQuery, null);
            if (cursorBoard.moveToFirst()){
                   pinsOfMapList = jsonStringToPinMapList(cursorBoard.getString(4));
            }
            cursorBoard.close();
            database.close();
        } catch (Exception e) {   }

        if (pinsOfMapList==null) pinsOfMapList = ClassArduinoBoardSettings.getPinMap_GENERAL();

        ArrayList<ClassPinInfo> pinsOfPinThings = new  ArrayList<>();
        Log.e("error", "=======pinsOfMapList=" + pinsOfMapList.size());
        // pin types: 2400 analog input, 2300 digital input, 2500 PWM output
        for (int i = 0; i < pinsOfMapList.size(); i++) {
            ClassSelectorPinMap.ClassPinItem ioOfMap = pinsOfMapList.get(i);

            // Each pin is tested for the analog, digital and PWM modes in turn against the single
            // requested mode, and a match moves on to the next pin, so a pin is added at most
            // once.
            boolean isAnalogPin = (ioOfMap.isAnalog == 1);
            if (isAnalogPin & (pinsType == ClassArduinoBoardSettings.PIN_MODE_ANALOG)) {
                ClassPinInfo io = new ClassPinInfo(ioOfMap.pin, ioOfMap.pinName,"");
                pinsOfPinThings.add(io);
                continue;
            }

            boolean isDigitalPin = (ioOfMap.isDigital == 1);
            if (isDigitalPin & (pinsType == ClassArduinoBoardSettings.PIN_MODE_DIGITAL)) {
                ClassPinInfo io = new ClassPinInfo(ioOfMap.pin, ioOfMap.pinName,"");
                pinsOfPinThings.add(io);
                continue;
            }

            boolean isPWMPin = (ioOfMap.isPWM == 1);
            if (isPWMPin & (pinsType == ClassArduinoBoardSettings.PIN_MODE_PWM)) {
                // PWM pins are labelled with a "~ " prefix, so a pin named D5 appears as "~ D5",
                // while analog and digital pins keep their stored name; the third argument is
                // always empty.
                ClassPinInfo io = new ClassPinInfo(ioOfMap.pin, "~ "+ioOfMap.pinName,"");
                pinsOfPinThings.add(io);
            }
        }

        Log.e("error", "=======pinInfoList=" + pinsOfPinThings.size());
        return pinsOfPinThings;
    }



}
