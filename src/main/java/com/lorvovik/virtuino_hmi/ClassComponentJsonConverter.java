/*
 * Holds the settings of a widget bound to a server pin, plus a list of extra JSON variables. Two
 * static helpers turn such a list into a JSON array string and back. The writer emits six keys per
 * item (serverID, pinMode, pin, jsonValuePath, jsonDatePath, valueType), and the reader looks up
 * the same six keys. Neither helper touches the instance fields, so they can be called without an
 * instance.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class   ClassComponentJsonConverter extends ClassComponentBase {

    public int ID = -1;
    public int panelID = 1;
    public int viewOrder = 0;
    public int widgetType = 0;

    public double x = 0;
    public double y = 0;
    public double sizeX = 200;
    public double sizeY = 60;

    public int serverID = 1;
    public int pinMode = 1010;
    public int pin = 0;
    public int registerFormat=100;

    public int unitID=0;
    public int functionID=3;
    public long refreshTime = 0;
    public int type=0;
    public int lockMove=0;


    /**
     * Starts as an empty list, so it is never null unless some other code reassigns it.
     */
    public ArrayList<ClassMqttTopic_extraJsonVariables> jsonVariables=new ArrayList<>();




    /**
     * A null list throws NullPointerException at size(), and an empty list gives "[]". The array
     * put is the last step inside the try, so an item whose put throws JSONException is left out,
     * with only a printed stack trace.
     */
    public static String  listToJsonString(ArrayList<ClassMqttTopic_extraJsonVariables>itemsList){
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < itemsList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            ClassMqttTopic_extraJsonVariables tmp=itemsList.get(i);
            try {
                jsonObject.put("serverID", tmp.serverID);
                jsonObject.put("pinMode", tmp.pinMode);
                jsonObject.put("pin", tmp.pin);
                jsonObject.put("jsonValuePath", tmp.jsonValuePath);
                jsonObject.put("jsonDatePath", tmp.jsonDatePath);
                jsonObject.put("valueType", tmp.valueType);

                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }
    /**
     * Returns an empty list when PublicVoids.isJSONValid rejects the string. If the text parses
     * but is not an array, the JSONArray constructor throws, and the outer catch also yields an
     * empty list.
     */
    public static ArrayList<ClassMqttTopic_extraJsonVariables> jsonStringToList(String jsonString){
        ArrayList<ClassMqttTopic_extraJsonVariables>itemsList=new ArrayList<>();
        if (PublicVoids.isJSONValid(jsonString)){
            try {
                JSONArray jsonArray = new JSONArray(jsonString);

                for (int i = 0; i < jsonArray.length(); i++) {
                    // If element i is not an object, getJSONObject throws and the outer catch ends
                    // the loop. Items added before it stay in the returned list, and it and all
                    // later ones are lost.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ClassMqttTopic_extraJsonVariables variable = new ClassMqttTopic_extraJsonVariables();
                    // Each key has its own try, so a missing or mistyped key leaves only that
                    // field as a new ClassMqttTopic_extraJsonVariables holds it. The item is still
                    // added.
                    try {
                        variable.serverID = jsonObject.getInt("serverID");
                    } catch (JSONException e) {
                    }
                    try {
                        variable.pinMode = jsonObject.getInt("pinMode");
                    } catch (JSONException e) {
                    }
                    try {
                        variable.pin = jsonObject.getInt("pin");
                    } catch (JSONException e) {
                    }
                    try {
                        variable.jsonValuePath = jsonObject.getString("jsonValuePath");
                    } catch (JSONException e) {
                    }
                    try {
                        variable.jsonDatePath = jsonObject.getString("jsonDatePath");
                    } catch (JSONException e) {
                    }

                    try {
                        variable.valueType = jsonObject.getInt("valueType");
                    } catch (JSONException e) {
                    }


                    itemsList.add(variable);
                }
            } catch (JSONException e) {
            }
        }
        return itemsList;
    }


}
