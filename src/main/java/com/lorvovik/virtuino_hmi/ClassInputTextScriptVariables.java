/*
 * Holds where one text script value is read from (pin, mode, server, register format, unit,
 * function), together with its decimals, refresh time and value type. It converts lists of these
 * to and from a JSON array string, and the keys written by textScriptListToJsonString are the same
 * keys jsonStringToTextScriptList reads back.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassInputTextScriptVariables {
    public int pin = 0;
    public int pinMode = 1;
    public int serverID = 1;
    public int registerFormat = 100;
    public int unitID = 0;
    public int functionID = 0;
    public int decimals = 0;
    public long refreshTime = 0;

    /**
     * valueType has package access, but it is still written to JSON and read back from it.
     */
    int valueType=0;


    public ClassInputTextScriptVariables() {

    }

    public static String textScriptListToJsonString(ArrayList<ClassInputTextScriptVariables> textScriptList) {
        // A null list gives an empty string, while an empty list gives an empty JSON array.
        if (textScriptList == null) return "";
        JSONArray array = new JSONArray();
        for (int i = 0; i < textScriptList.size(); i++) {
            JSONObject object = new JSONObject();
            ClassInputTextScriptVariables line = textScriptList.get(i);
            try {
                object.put("pin", line.pin);
                object.put("pinMode", line.pinMode);
                object.put("serverID", line.serverID);
                object.put("registerFormat", line.registerFormat);
                object.put("unitID", line.unitID);
                object.put("functionID", line.functionID);
                object.put("decimals", line.decimals);
                object.put("refreshTime", line.refreshTime);
                object.put("valueType", line.valueType);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    public static ArrayList<ClassInputTextScriptVariables> jsonStringToTextScriptList(String string){
        ArrayList<ClassInputTextScriptVariables> longInfoList = new ArrayList<ClassInputTextScriptVariables>();
        // Text rejected by PublicVoids.isJSONValid gives an empty list.
        if (PublicVoids.isJSONValid(string)) {
            try {
                JSONArray jsonArray = new JSONArray(string);
                for (int i = 0; i < jsonArray.length(); i++) {
                    ClassInputTextScriptVariables line = new ClassInputTextScriptVariables();
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Every key is required: the first missing or mistyped one stops the whole
                    // parse, and only the entries completed before it are returned. If the third
                    // object lacks valueType, for example, the list holds two entries.
                    line.pin =object.getInt("pin");
                    line.pinMode = object.getInt("pinMode");
                    line.serverID = object.getInt("serverID");
                    line.registerFormat = object.getInt("registerFormat");
                    line.unitID = object.getInt("unitID");
                    line.functionID = object.getInt("functionID");
                    line.decimals = object.getInt("decimals");
                    line.refreshTime = object.getLong("refreshTime");
                    line.valueType = object.getInt("valueType");
                    longInfoList.add(line);
                }
            } catch (JSONException e) {
            }
        }
        return longInfoList;

    }
}
