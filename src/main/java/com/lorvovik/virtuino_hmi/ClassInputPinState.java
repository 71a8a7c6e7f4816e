/*
 * Holds the settings of one watched input pin (pin, mode, server, register format, unit, function,
 * a compare type with two values, refresh time and a display name) and converts a list of them to
 * and from a JSON array string. nextRefreshTime, tempRefreshTime and infoCommand are not written
 * to JSON, so after a round trip they are back at 0 or empty.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassInputPinState {
    public int pin = 0;
    public int pinMode = 1;
    public int serverID = 1;
    public int registerFormat = 100;
    public int unitID = 0;
    public int functionID = 0;
    public int compareType = 0;
    public double compareValue1 = 0;
    public double compareValue2 = 0;
    public long refreshTime = 0;
    public String friendlyName = "";
    public String infoCommand = "";
    public long nextRefreshTime = 0;
    public long tempRefreshTime = 0;

    public ClassInputPinState() {
    }


    public static String inputPinStateToJsonString(ArrayList<ClassInputPinState> inputPinStateList) {
        // A null list gives an empty string, while an empty list gives the text of an empty JSON
        // array.
        if (inputPinStateList == null) return "";
        JSONArray array = new JSONArray();
        for (int i = 0; i < inputPinStateList.size(); i++) {
            JSONObject object = new JSONObject();
            ClassInputPinState line = inputPinStateList.get(i);
            try {
                object.put("pin", line.pin);
                object.put("pinMode", line.pinMode);
                object.put("serverID", line.serverID);
                object.put("registerFormat", line.registerFormat);
                object.put("unitID", line.unitID);
                object.put("functionID", line.functionID);
                object.put("compareType", line.compareType);
                object.put("compareValue1", line.compareValue1);
                object.put("compareValue2", line.compareValue2);
                object.put("refreshTime", line.refreshTime);
                object.put("friendlyName", line.friendlyName);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    public static ArrayList<ClassInputPinState> jsonStringToInputPinState(String string){
        ArrayList<ClassInputPinState> longInfoList = new ArrayList<ClassInputPinState>();
        // A string rejected by PublicVoids.isJSONValid gives an empty list.
        if (PublicVoids.isJSONValid(string)) {
            try {
                JSONArray jsonArray = new JSONArray(string);
                for (int i = 0; i < jsonArray.length(); i++) {
                ClassInputPinState line = new ClassInputPinState();
                    JSONObject object = jsonArray.getJSONObject(i);
                    line.pin =object.getInt("pin");
                    line.pinMode = object.getInt("pinMode");
                    line.serverID = object.getInt("serverID");
                    // These four keys are optional as a group: reading stops at the first missing
                    // one and the rest keep their defaults. With no unitID, for example,
                    // registerFormat is read but unitID, functionID and refreshTime stay 0.
                    try {
                        line.registerFormat = object.getInt("registerFormat");
                        line.unitID = object.getInt("unitID");
                        line.functionID = object.getInt("functionID");
                        line.refreshTime = object.getLong("refreshTime");
                    } catch (JSONException e) {
                    }
                    // pin, pinMode, serverID and the three compare keys are required; a missing
                    // one jumps to the outer catch, which ends the loop and returns only the
                    // entries parsed before it.
                    line.compareType = object.getInt("compareType");
                    line.compareValue1 = object.getDouble("compareValue1");
                    line.compareValue2 = object.getDouble("compareValue2");
                    String temp = "";
                    // A missing friendlyName becomes an empty string.
                    try {
                        temp = object.getString("friendlyName");
                    } catch (JSONException e) {
                    }
                    line.friendlyName = temp;
                    longInfoList.add(line);
                }
            } catch (JSONException e) {
            }
        }
        return longInfoList;

    }

    public static boolean checkInputPinState(ClassInputPinState inputPinState, double value){
        return false;
    }
}
