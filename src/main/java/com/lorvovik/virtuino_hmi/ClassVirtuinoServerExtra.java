/*
 * Holds extra connection settings for a server and converts them to and from a JSON object string.
 * The settings are a key, an alternative IP and port, three command characters, a server type and
 * three board IDs. Each field is written under a JSON key of the same name, so serialising and
 * then parsing gives back the same values. Parsing starts from a new object holding the defaults
 * below and overwrites only the keys it finds, so partial JSON still gives usable settings.
 */
package com.lorvovik.virtuino_hmi;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassVirtuinoServerExtra {
    String key="1234", alternativeIP="",char_command_separator="&", char_value_prefix="=", char_command_question="?";
    int  alternativePort=0,serverType=3,boardID=0,boardID2=0,boardV5_ID=-10;

    public static String getVirtuinoServerExtraFromAsJsonString(ClassVirtuinoServerExtra virtuinoServerExtra){
        // A null input gives an empty string rather than a JSON object.
        if(virtuinoServerExtra==null)
            return "";
        JSONObject obj = new JSONObject();
        try {
            obj.put("key",virtuinoServerExtra.key);
            obj.put("alternativeIP",virtuinoServerExtra.alternativeIP);
            obj.put("alternativePort",virtuinoServerExtra.alternativePort);
            obj.put("char_command_separator",virtuinoServerExtra.char_command_separator);
            obj.put("char_value_prefix",virtuinoServerExtra.char_value_prefix);
            obj.put("char_command_question",virtuinoServerExtra.char_command_question);
            obj.put("serverType",virtuinoServerExtra.serverType);
            // Logs the server type at error level on every save.
            Log.e("error","==================ClassToJson serverType="+virtuinoServerExtra.serverType);
            obj.put("boardID",virtuinoServerExtra.boardID);
            obj.put("boardID2",virtuinoServerExtra.boardID2);
            obj.put("boardV5_ID",virtuinoServerExtra.boardV5_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static ClassVirtuinoServerExtra getVirtuinoServerExtraFromJsonString(String json){
        ClassVirtuinoServerExtra virtuinoServerExtra=new ClassVirtuinoServerExtra();
        JSONObject obj = null;
        // Invalid JSON returns the default settings rather than null.
        if(!PublicVoids.isJSONValid(json))
            return virtuinoServerExtra;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
        }
        if(obj==null)
            return virtuinoServerExtra;

        // Each key is read in its own try, so a missing or mistyped key keeps that field's default
        // and does not stop the other keys from loading.
        try {
            virtuinoServerExtra.key= obj.getString("key");
        } catch (JSONException e) { }
        try {
            virtuinoServerExtra.alternativeIP= obj.getString("alternativeIP");
        } catch (JSONException e) { }
        try {
            virtuinoServerExtra.alternativePort= obj.getInt("alternativePort");
        } catch (JSONException e) { }

        try {
            virtuinoServerExtra.char_command_separator= obj.getString("char_command_separator");
        } catch (JSONException e) { }
        try {
            virtuinoServerExtra.char_value_prefix= obj.getString("char_value_prefix");
        } catch (JSONException e) { }
        try {
            virtuinoServerExtra.char_command_question= obj.getString("char_command_question");
        } catch (JSONException e) { }
        try {
            virtuinoServerExtra.serverType= obj.getInt("serverType");
        } catch (JSONException e) { }
        // The three board IDs share one try. If boardID2 is missing, boardID is already set, but
        // boardV5_ID is not read and keeps -10 even when it is present.
        try {
            virtuinoServerExtra.boardID= obj.getInt("boardID");
            virtuinoServerExtra.boardID2= obj.getInt("boardID2");
            virtuinoServerExtra.boardV5_ID= obj.getInt("boardV5_ID");
        } catch (JSONException e) { }

        return virtuinoServerExtra;
    }
}
