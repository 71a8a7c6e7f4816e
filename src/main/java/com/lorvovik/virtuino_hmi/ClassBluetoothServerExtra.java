/*
 * Stores the extra settings of a Bluetooth server entry and converts them to and from a flat JSON
 * object whose keys match the field names. Writer and reader use the same ten keys, so a string
 * from the writer reads back into the same field values. Both directions log through Log.e at
 * error level.
 */
package com.lorvovik.virtuino_hmi;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassBluetoothServerExtra {
    String macAddress = "";
    String deviceName = "";
    int libraryID = 3;
    int boardID = 0;
    int boardID2 = 0;
    /**
     * Defaults to -1 where the other board ids default to 0, and parsing keeps this default when
     * its key is not reached.
     */
    int boardV5_ID = -1;
    int serverAtemptsPin = 2;
    int connectionType = 0;
    int allowUserSelect = 0;
    int connectionMode = 0;

    public static String getBluetoothServerExtraFromAsJsonString(ClassBluetoothServerExtra bluetoothServerExtra) {
        // A null argument yields an empty string rather than a JSON object.
        if (bluetoothServerExtra == null) return "";
        JSONObject obj = new JSONObject();
        try {
            obj.put("macAddress", bluetoothServerExtra.macAddress);
            obj.put("deviceName", bluetoothServerExtra.deviceName);
            obj.put("libraryID", bluetoothServerExtra.libraryID);
            obj.put("boardID", bluetoothServerExtra.boardID);
            obj.put("boardID2", bluetoothServerExtra.boardID2);
            obj.put("boardV5_ID", bluetoothServerExtra.boardV5_ID);
            obj.put("serverAtemptsPin", bluetoothServerExtra.serverAtemptsPin);

            obj.put("connectionType", bluetoothServerExtra.connectionType);
            obj.put("allowUserSelect", bluetoothServerExtra.allowUserSelect);
            obj.put("connectionMode", bluetoothServerExtra.connectionMode);

            Log.e("error", "================= class to json connectionType=" + bluetoothServerExtra.connectionType);


        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // If a put failed, the object built up to that point is still returned.
        return obj.toString();
    }

    /**
     * Always returns a non-null object, and input that fails the validity check or the parse gives
     * an instance with every field at its default.
     */
    public static ClassBluetoothServerExtra getBluetoothServerExtraFromJsonString(String jsonString) {
        Log.e("error", "================= json to class 1");
        ClassBluetoothServerExtra newExtra = new ClassBluetoothServerExtra();
        if (!PublicVoids.isJSONValid(jsonString)) return newExtra;
        JSONObject bluetoothServer = null;

        try {
            bluetoothServer = new JSONObject(jsonString);
        } catch (JSONException ex) {
        }
        if (bluetoothServer == null) return newExtra;

        // Keys are read in a fixed order inside one try, so the first missing or mistyped key
        // stops reading. Fields before it keep the parsed values and the rest keep defaults. For
        // example, JSON lacking "boardID2" fills macAddress, deviceName, libraryID and boardID,
        // while boardID2 stays 0, boardV5_ID stays -1, serverAtemptsPin stays 2 and the last three
        // stay 0.
        try {
            Log.e("error", "====@@@@@ json to class 2");
            newExtra.macAddress = bluetoothServer.getString("macAddress");
            Log.e("error", "====@@@@@ json to class 3");
            newExtra.deviceName = bluetoothServer.getString("deviceName");
            newExtra.libraryID = bluetoothServer.getInt("libraryID");
            newExtra.boardID = bluetoothServer.getInt("boardID");
            Log.e("error", "====@@@@@ json to class 4");
            newExtra.boardID2 = bluetoothServer.getInt("boardID2");
            newExtra.boardV5_ID = bluetoothServer.getInt("boardV5_ID");
            newExtra.serverAtemptsPin = bluetoothServer.getInt("serverAtemptsPin");

            newExtra.connectionType = bluetoothServer.getInt("connectionType");
            Log.e("error", "====@@@@@ json to class 5");
            newExtra.allowUserSelect = bluetoothServer.getInt("allowUserSelect");
            newExtra.connectionMode = bluetoothServer.getInt("connectionMode");

            Log.e("error", "==================json to class boardID=" + newExtra.boardID);
            Log.e("error", "==================json to class boardID2=" + newExtra.boardID2);
            Log.e("error", "==================json to class libraryID=" + newExtra.libraryID);
            Log.e("error", "==================json to class boardV5_ID=" + newExtra.boardV5_ID);

        } catch (JSONException ex) {
        }

        return newExtra;
    }

}
