/*
 * Holds the settings of one uploader item: pin, pin mode, server, register format, a min/max
 * range, decimals and a description. Two static helpers convert a list of items to a JSON array
 * string and back. The writer emits eleven keys and the reader requires those same eleven.
 * lastValue and rangeFilter are never written, so after a round trip they hold their declared
 * defaults.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  ClassComponentMqttUploaderItem extends ClassComponentBase{

    public int ID=-1;
    public int pin=0;
    public int pinMode=-1;
    public int serverID=1;
    public int registerFormat=100;
    public double minValue=0;
    public double maxValue=0;
    public int decimal=2;
    public int uploadIfChanged = 0;
    public String description = "";
    public double lastValue = 0.0000001;
    public boolean rangeFilter=false;
    public int variablePin  = 0;




    /**
     * When super.clone succeeds it makes a shallow field copy. Every field here is a primitive or
     * a String, and Strings cannot change, so the copy shares no mutable state with the original.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * A null list gives "" rather than "[]", and an empty list gives "[]". If any put throws, the
     * item is dropped without notice; org.json's put throws for a NaN or infinite double, so
     * minValue = NaN drops that item.
     */
    public static String mqttUploadItemsListToJsonString(ArrayList<ClassComponentMqttUploaderItem> itemsList){
        //convert to json string
        if (itemsList==null) return "";
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < itemsList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            ClassComponentMqttUploaderItem tmp = itemsList.get(i);
            try {
                jsonObject.put("ID",tmp.ID);
                jsonObject.put("pin",tmp.pin);
                jsonObject.put("pinMode",tmp.pinMode);
                jsonObject.put("serverID",tmp.serverID);
                jsonObject.put("registerFormat",tmp.registerFormat);
                jsonObject.put("minValue",tmp.minValue);
                jsonObject.put("maxValue",tmp.maxValue);
                jsonObject.put("decimal",tmp.decimal);
                jsonObject.put("uploadIfChanged",tmp.uploadIfChanged);
                jsonObject.put("description",tmp.description);
                jsonObject.put("variablePin",tmp.variablePin);

                jsonArray.put(jsonObject);
            }catch (JSONException e) {}
        }
        return jsonArray.toString();
    }

    /**
     * Unlike the optional reads elsewhere, every key is required here. The first missing or
     * mistyped key throws, the outer catch ends the loop, and only the items parsed before it are
     * returned.
     */
    public static ArrayList<ClassComponentMqttUploaderItem> jsonStringToMqttUploadList(String jsonString){
        ArrayList<ClassComponentMqttUploaderItem> itemsList = new ArrayList<>();
        if (PublicVoids.isJSONValid(jsonString)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);

                for (int i = 0; i < jsonArray.length(); i++) {

                    ClassComponentMqttUploaderItem componentItem = new ClassComponentMqttUploaderItem();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);


                    componentItem.ID = jsonObject.getInt("ID");
                    componentItem.pin = jsonObject.getInt("pin");
                    componentItem.pinMode = jsonObject.getInt("pinMode");
                    componentItem.serverID = jsonObject.getInt("serverID");
                    componentItem.registerFormat = jsonObject.getInt("registerFormat");
                    componentItem.minValue = jsonObject.getDouble("minValue");
                    componentItem.maxValue = jsonObject.getDouble("maxValue");
                    componentItem.decimal = jsonObject.getInt("decimal");
                    componentItem.uploadIfChanged = jsonObject.getInt("uploadIfChanged");
                    componentItem.description = jsonObject.getString("description");
                    componentItem.variablePin = jsonObject.getInt("variablePin");

                    itemsList.add(componentItem);
                }
            } catch (Exception e) {
            }
        }
        return itemsList;
    }




}
