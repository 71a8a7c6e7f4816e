/*
 * Holds the layout, data-source and refresh settings of one text-converter widget, plus a list of
 * items that each pair a server pin with a prefix, a suffix and a value type. The two static
 * methods turn that item list into a JSON array string and back, so it can be saved as text and
 * rebuilt later. The JSON keys match the item field names, and each method reads or writes the
 * same six fields.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassComponentTextConverter extends ClassComponentBase {
    public int ID =-1;



    public int panelID=1;
    public int viewOrder=0;
    public int widgetType=0;
    public double x=0;
    public double y=0;
    public double sizeX=200;
    public double sizeY=60;
    public int serverID=1;
    public int pinMode=1010;
    public int pin=0;
    public int registerFormat=100;
    public int unitID=0;

    public int functionID=3;
    public long refreshTime=0;
    public int type=0;
    public int lockMove=0;

    /**
     * The list starts empty rather than null, so callers can iterate it without a null check.
     */
    public  ArrayList<ClassTextConverterItem> variables=new ArrayList<ClassTextConverterItem>();

    public ClassComponentTextConverter(){
    }





    /**
     * Writes one JSON object per item, in list order, with the keys serverID, pinMode, pin,
     * prefix, suffix and valueType. An empty list gives "[]", and the list itself must not be
     * null.
     */
    public static String listToJsonString(ArrayList<ClassTextConverterItem> variables){

        JSONArray jsonArray = new JSONArray(); // the array to be converted to a JSON string.
        for(int x=0;x<variables.size();x++) {
            JSONObject object = new JSONObject();
            ClassTextConverterItem item=variables.get(x);
            try {
                object.put("serverID", item.serverID);
                object.put("pinMode", item.pinMode);
                object.put("pin", item.pin);
                object.put("prefix", item.prefix);
                object.put("suffix", item.suffix);
                object.put("valueType", item.valueType);
                jsonArray.put(object);
            }catch (JSONException je){
                je.printStackTrace();
            }
        }
        return jsonArray.toString();
    }



    /**
     * Returns an empty list when PublicVoids.isJSONValid rejects the text. Each key is read in its
     * own try, so a missing or mistyped key leaves only that field at the item's default. For
     * example, [{"pin":5}] gives one item with pin 5 and default values elsewhere.
     */
    public static ArrayList<ClassTextConverterItem> jsonStringToList(String jsonData){
        ArrayList<ClassTextConverterItem > newList=new ArrayList<ClassTextConverterItem>();
        boolean valid_json=PublicVoids.isJSONValid(jsonData);
        if(valid_json) {
            try {

                JSONArray jsonArray = new JSONArray(jsonData);
                for (int x = 0; x < jsonArray.length(); x++) {
                    JSONObject jObj = jsonArray.getJSONObject(x);
                    ClassTextConverterItem item =new ClassTextConverterItem();
                    try{
                        item.serverID = jObj.getInt("serverID");
                    }catch (JSONException je){}
                    try{
                        item.pinMode = jObj.getInt("pinMode");
                    }catch (JSONException je){}
                    try{
                        item.pin = jObj.getInt("pin");
                    }catch (JSONException je){}
                    try{
                        item.prefix = jObj.getString("prefix");
                    }catch (JSONException je){}
                    try{
                        item.suffix = jObj.getString("suffix");
                    }catch (JSONException je){}
                    try{
                        item.valueType = jObj.getInt("valueType");
                    }catch (JSONException je){}

                    newList.add(item);
                }
            } catch (final JSONException e) {

            }
        }
        return newList;
    }



}
