/*
 * Holds a ThingSpeak channel's IDs, API keys, update interval and read-all flag, and converts them
 * to and from a JSON string using the same seven key names in both directions. Parsing is lenient.
 * Text that fails the validity check yields a default object, and each key is read on its own, so
 * a missing or mistyped key leaves only that field at its default.
 */
package com.lorvovik.virtuino_hmi;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassThingspeakServerExtra {

    String channelID="";
    String readApiKey="";
    String writeApikey="";
    String talkbackID="";
    String talkbackApiKey="";

    /**
     * Taken together with its comment, the value is in milliseconds.
     */
    long updateInternal=15000;  // every 15 seconds update
    int readAllFiedsState=0;

    public static String getThingspeakServerExtraFromAsJsonString(ClassThingspeakServerExtra item){
        // A null item gives an empty string rather than an empty JSON object.
        if(item==null)return "";

        JSONObject object=new JSONObject();
        try {
            object.put("channelID", item.channelID);
            object.put("readApiKey", item.readApiKey);
            object.put("writeApikey", item.writeApikey);
            object.put("talkbackID", item.talkbackID);
            object.put("talkbackApiKey", item.talkbackApiKey);
            object.put("updateInternal", item.updateInternal);
            object.put("readAllFiedsState", item.readAllFiedsState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
       return object.toString();
    }


    public static ClassThingspeakServerExtra getThingspeakServerExtraFromJsonString(String text){
        ClassThingspeakServerExtra item=new ClassThingspeakServerExtra();
        // Any failure returns a new object with all defaults, never null.
        if(!PublicVoids.isJSONValid(text))return item;

        JSONObject object=null;
        try {object=new JSONObject(text);} catch (JSONException e) {}
        if(object==null)return item;

        // Each key sits in its own try block, so one bad or absent key does not stop the rest from
        // loading.
        try{ item.channelID=object.getString("channelID");} catch (JSONException e) {}
        try{ item.readApiKey=object.getString("readApiKey");} catch (JSONException e) {}
        try{ item.writeApikey=object.getString("writeApikey");} catch (JSONException e) {}
        try{ item.talkbackID=object.getString("talkbackID");} catch (JSONException e) {}
        try{ item.talkbackApiKey=object.getString("talkbackApiKey");} catch (JSONException e) {}
        try{ item.updateInternal=object.getLong("updateInternal");} catch (JSONException e) {}
        try{ item.readAllFiedsState=object.getInt("readAllFiedsState");} catch (JSONException e) {}
        return item;
    }
}
