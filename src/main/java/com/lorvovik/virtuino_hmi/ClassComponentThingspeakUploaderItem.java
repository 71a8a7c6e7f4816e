/*
 * Describes one value to upload: which server pin feeds which field number, the value range, the
 * decimals, an upload-only-if-changed flag and a description. The static pair converts a list of
 * these to a JSON array string and back. lastValue and rangeFilter are never written to JSON, so
 * after a round trip they return to their declared defaults.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassComponentThingspeakUploaderItem extends ClassComponentBase {

    public int fieldID=0;
    public int pin = 0;
    public int pinMode=-1;
    public int serverID = 1;
    public int registerFormat=100;
    public double minValue=0;
    public double maxValue=0;
    public int decimal=2;
    public int uploadIfChanged=0;
    public String description="";
    public double lastValue=0.0000001;
    public boolean rangeFilter=false;


    /**
     * A null list gives an empty string rather than "[]", while an empty list gives "[]". Keys
     * follow the field names, in the order the reader below expects.
     */
    public static String thingspeakUploadItemsListToJsonString(ArrayList<ClassComponentThingspeakUploaderItem> uploadList){
        if(uploadList==null) {
            return "";
        }

        JSONArray jsonArray = new JSONArray(); // the array to be converted to a JSON string.
        for(int x=0;x< uploadList.size();x++) {
            JSONObject object = new JSONObject();
            ClassComponentThingspeakUploaderItem item= uploadList.get(x);
            try {
                object.put("fieldID",item.fieldID );
                object.put("pin",item.pin );
                object.put("pinMode",item.pinMode );
                object.put("serverID",item.serverID );
                object.put("registerFormat",item.registerFormat );
                object.put("minValue",item.minValue);
                object.put("maxValue",item.maxValue);
                object.put("decimal",item.decimal );
                object.put("uploadIfChanged",item.uploadIfChanged );
                object.put("description",item.description);
                jsonArray.put(object);
            }catch (JSONException je){

            }
        }
        return jsonArray.toString();
    }



    /**
     * Every key is required here, unlike in the text-converter reader. One missing or wrong-typed
     * key throws, which ends the loop, so only the elements before it are returned. Text that
     * fails PublicVoids.isJSONValid gives an empty list.
     */
    public static ArrayList<ClassComponentThingspeakUploaderItem> jsonStringToThingspeakUploadList(String jsonData){
        ArrayList<ClassComponentThingspeakUploaderItem> newList=new ArrayList<ClassComponentThingspeakUploaderItem>();
        boolean valid_json=PublicVoids.isJSONValid(jsonData);
        if(valid_json) {
            try {

                JSONArray jsonArray = new JSONArray(jsonData);
                for (int x = 0; x < jsonArray.length(); x++) {
                    ClassComponentThingspeakUploaderItem item =new ClassComponentThingspeakUploaderItem();
                    JSONObject jObj = jsonArray.getJSONObject(x);
                    item.fieldID=jObj.getInt("fieldID");
                    item.pin=jObj.getInt("pin");
                    item.pinMode=jObj.getInt("pinMode");
                    item.serverID=jObj.getInt("serverID");
                    item.registerFormat = jObj.getInt("registerFormat");
                    item.minValue = jObj.getDouble("minValue");
                    item.maxValue = jObj.getDouble("maxValue");
                    item.decimal = jObj.getInt("decimal");
                    item.uploadIfChanged = jObj.getInt("uploadIfChanged");
                    item.description = jObj.getString("description");

                    newList.add(item);
                }
            } catch (Exception je) {

            }
        }
        return newList;
    }

    /**
     * Delegates to the superclass copy. Whether it succeeds depends on ClassComponentBase
     * implementing Cloneable; otherwise Object.clone throws CloneNotSupportedException.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
