/*
 * Stores board definitions in an SQLite table named board and turns each board's pin map into pin
 * choices. Each row keeps its pin map as a JSON array string in pinMapList. getPinOptions loads
 * the row for an ID and parses that column with parsePins. If the lookup fails it falls back to
 * BoardPins.getGenericPins, then keeps only the pins that support the requested mode. parsePins
 * and pinsToJson convert between that JSON text and BoardManager.PinInfo lists using the same six
 * keys.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.MessageHelper;
import unnamed.PinInfo;

public final class BoardDatabase extends SQLiteOpenHelper {

    public static final int NONE = 0;

    public BoardDatabase(Context context, String databaseName) {
        // Schema version 1; onUpgrade has an empty body, so raising this number would leave the
        // existing table as it is.
        super(context, databaseName, null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Column order matters: getPinOptions uses SELECT * and reads pinMapList by position 4 (ID
        // 0, boardCode 1, name 2, info 3).
        db.execSQL("CREATE TABLE board (ID INTEGER PRIMARY KEY,  boardCode int, name TEXT, info TEXT,pinMapList TEXT)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int i, int i2) {
    }

    // mode selects the pin capability to list: 2400 analog, 2300 digital, 2500 PWM
    public final ArrayList<PinInfo> getPinOptions(int id, int mode) {
        ArrayList<BoardManager.PinInfo> pinsOfMapList = null;
        Cursor cursor;
        String selectQuery = MessageHelper.concatWithInt(id, "SELECT  * FROM board where ID ='", "'");
        try {

            // Any exception in this block is swallowed and leaves pinsOfMapList null, which leads
            // to the generic pin fallback below.
            SQLiteDatabase sQLiteDatabaseOpenDatabase = this.getWritableDatabase();
            cursor = sQLiteDatabaseOpenDatabase.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {

                pinsOfMapList = parsePins(cursor.getString(4));
            }
            cursor.close();

            sQLiteDatabaseOpenDatabase.close();

        } catch (Exception ignored) {
        }
        // The fallback applies only when no row matched or the query threw; a matched row with
        // empty or bad JSON yields an empty list from parsePins, not the generic pins.
        if (pinsOfMapList == null) {
            pinsOfMapList = BoardPins.getGenericPins();
        }

        ArrayList<PinInfo> pinInfoList = new ArrayList<>();
        Log.e("error", "=======pinsOfMapList=" + pinsOfMapList.size());
        for (int i = 0; i < pinsOfMapList.size(); i++) {
            BoardManager.PinInfo pinInfo = pinsOfMapList.get(i);
            // Mode is a single value, so at most one branch can match a pin; for example, a pin
            // with analog=1 and digital=1 under mode 2300 is added once, as digital. PWM pins get
            // a "~ " label prefix, and an unrecognised mode returns an empty list.
            if (pinInfo.analog == 1 & mode == 2400)
                pinInfoList.add(new PinInfo(pinInfo.pin, pinInfo.label, ""));
            else if (pinInfo.digital == 1 & mode == 2300)
                pinInfoList.add(new PinInfo(pinInfo.pin, pinInfo.label, ""));
            else if (pinInfo.pwm == 1 & mode == 2500)
                pinInfoList.add(new PinInfo(pinInfo.pin, "~ " + pinInfo.label, ""));
        }
        Log.e("error", "=======pinInfoList=" + pinInfoList.size());

        return pinInfoList;
    }

    /**
     * Input without text gives an empty list. Each object must have all six keys, or
     * getInt/getString throws; parsing then stops and keeps the pins already added, since a pin is
     * added only after all its fields are read.
     */
    public static ArrayList parsePins(String pinMapList) {
        ArrayList<BoardManager.PinInfo> pins = new ArrayList<>();
        if (AppUtils.hasText(pinMapList)) {
            try {
                JSONArray jsonarray = new JSONArray(pinMapList);
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    BoardManager.PinInfo pin = new BoardManager.PinInfo();
                    pin.pin = jsonobject.getInt("pin");
                    pin.label = jsonobject.getString("pinName");
                    pin.note = jsonobject.getString("pinInfo");
                    pin.pwm = jsonobject.getInt("isPWM");
                    pin.digital = jsonobject.getInt("isDigital");
                    pin.analog = jsonobject.getInt("isAnalog");
                    pins.add(pin);
                }
            } catch (JSONException ignored) {
            }
        }
        return pins;
    }

    /**
     * Writes the same keys parsePins reads, so the output round-trips; an empty list gives "[]",
     * and a pin whose put throws is left out of the array.
     */
    public static String pinsToJson(ArrayList<BoardManager.PinInfo> pinsList) {
        JSONArray jsArray = new JSONArray();
        JSONObject object;
        for (int i = 0; i < pinsList.size(); i++) {
            object = new JSONObject();
            BoardManager.PinInfo pinInfo = pinsList.get(i);
            try {
                object.put("pin", pinInfo.pin);
                object.put("pinName", pinInfo.label);
                object.put("pinInfo", pinInfo.note);
                object.put("isPWM", pinInfo.pwm);
                object.put("isAnalog", pinInfo.analog);
                object.put("isDigital", pinInfo.digital);
                jsArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsArray.toString();
    }
}
