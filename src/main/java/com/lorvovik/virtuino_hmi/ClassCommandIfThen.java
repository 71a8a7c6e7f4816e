/*
 * Holds one conditional rule and converts lists of such rules to and from JSON. A rule has a
 * target (server, pin, register, unit and function settings), a comparison part and a value to
 * send. listToJson_ifthen writes each field under a key that matches its field name, and
 * jsonArrayToList_ifthen reads the same fourteen keys back. The two methods must therefore change
 * together when a field is added or renamed.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassCommandIfThen {

    public int serverID=1;
    public int pinMode=1010;
    public int pin = 0;
    public int registerFormat=100;
    public int unitID=0;
    public int functionID=0;
    public int inputType=0;

    //if
    public int compareState=0;
    public double compareValue1=0;
    public double compareValue2=10;
    public String compareText="";

    //then
    public double sendValue=0;
    public String sendValueText="";
    public int sendValueType=0;


    /**
     * Builds one JSONObject per rule, in list order. If any put throws, for example on a NaN or
     * infinite double, that rule is left out and the rest are still written, so the result can be
     * shorter than the input.
     */
    public static JSONArray listToJson_ifthen(ArrayList<ClassCommandIfThen> data_array){
        JSONArray typeArray = new JSONArray();
        for(int i=0;i<data_array.size();i++) {
            JSONObject type = new JSONObject();
            ClassCommandIfThen d = data_array.get(i);
            try {
                type.put("serverID",d.serverID);
                type.put("pinMode",d.pinMode);
                type.put("pin",d.pin);
                type.put("registerFormat",d.registerFormat);
                type.put("unitID",d.unitID);
                type.put("functionID",d.functionID);
                type.put("inputType",d.inputType);

                type.put("compareState",d.compareState);
                type.put("compareValue1",d.compareValue1);
                type.put("compareValue2",d.compareValue2);
                type.put("compareText",d.compareText);

                type.put("sendValue",d.sendValue);
                type.put("sendValueText",d.sendValueText);
                type.put("sendValueType",d.sendValueType);
                typeArray.put(type);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return typeArray;
    }


    public static ArrayList<ClassCommandIfThen> jsonArrayToList_ifthen(String jsonString){
        ArrayList<ClassCommandIfThen> data_array=new ArrayList<>();
        // Returns an empty list when this check fails. A JSONException inside stops the loop, so
        // the result keeps only the rules read before that point. Causes include text that is not
        // an array, an element that is not an object, a missing key or a wrong type.
        if(PublicVoids.isJSONValid(jsonString)) {
            try {
                JSONArray jsonarray = new JSONArray(jsonString);
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject obj = jsonarray.getJSONObject(i);
                    ClassCommandIfThen d = new ClassCommandIfThen();
                    d.serverID= obj.getInt("serverID");
                    d.pinMode = obj.getInt("pinMode");
                    d.pin= obj.getInt("pin");
                    d.registerFormat=obj.getInt("registerFormat");
                    d.unitID=obj.getInt("unitID");
                    d.functionID=obj.getInt("functionID");
                    d.inputType=obj.getInt("inputType");

                    d.compareState=obj.getInt("compareState");
                    d.compareValue1=obj.getDouble("compareValue1");
                    d.compareValue2=obj.getDouble("compareValue2");
                    d.compareText=obj.getString("compareText");

                    d.sendValue=obj.getDouble("sendValue");
                    d.sendValueText=obj.getString("sendValueText");
                    d.sendValueType=obj.getInt("sendValueType");

                    data_array.add(d);
                }
            } catch (JSONException e1) {
            }
        }
        return  data_array;
    }

}
