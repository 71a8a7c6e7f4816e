/*
 * Holds one component's settings together with a list of position values. It offers static helpers
 * that write that list as a JSON array of objects with a single value key, and read it back. Only
 * the full constructor exists, and it assigns every field.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassComponentSwitchSelector extends ClassComponentBase {

    public int ID=-1;
    public int pin,virtualMemory=0,type,colorSet,panelID,pinMode,serverID,count,startPosition,angle,viewOrder,registerFormat;
    public String name="",description;
    public long refreshTime=0;

    /**
     * The constructor replaces this list with the caller's list reference, so the caller and this
     * object share one list.
     */
    public ArrayList<Double> valuesPositionList= new ArrayList<Double>();

    public int unitID=0, functionID=0;

    public double x,y;
    public int sizeX=14,sizeY=14;

    public ClassComponentSwitchSelector(int ID_,int pin_, int virtualMemory_, String name_,int type_, double x_, double y_, int sizeX_, int sizeY_, int colorSet_,int panelID_,
                                        int pinMode_,int serverID_,int count_,int startPosition_,int angle_,String description_,int viewOrder_,int  registerFormat_, long refreshTime_,
                                        ArrayList<Double> valuesPositionList_, int unitID_, int functionID_ ){

        ID=ID_;
        pin=pin_;
        virtualMemory=virtualMemory_;
        name=name_;
        type=type_;
        x=x_;
        y=y_;
        sizeX=sizeX_;
        sizeY=sizeY_;
        colorSet=colorSet_;
        panelID=panelID_;
        pinMode=pinMode_;
        serverID=serverID_;
        count=count_;
        startPosition=startPosition_;
        angle=angle_;
        description=description_;
        viewOrder=viewOrder_;
        registerFormat=registerFormat_;
        valuesPositionList=valuesPositionList_;
        refreshTime=refreshTime_;
        unitID=unitID_;
        functionID=functionID_;
    }

        /**
         * Each element is unboxed to a double before it is wrapped. A null element therefore
         * throws NullPointerException, which the catch for JSONException does not handle. Example:
         * [1.0, 2.5] becomes a two-element array whose objects hold 1.0 and 2.5, while a NaN
         * element is rejected by put and skipped.
         */
        public static String valuesPositionToJsonString(ArrayList<Double> valuesPositionList) {
        JSONArray arrayObj=new JSONArray();
        for(int i=0;i<valuesPositionList.size();i++){
            JSONObject itemJson=new JSONObject();
            double item=valuesPositionList.get(i);
            try {
                itemJson.put("value",item);
                arrayObj.put(itemJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayObj.toString();
    }

    /**
     * Returns an empty list when isJSONValid fails. Otherwise reading stops at the first element
     * that is not an object with a numeric value key, and the values read before it are kept.
     */
    public static ArrayList<Double> jsonArrayToValuesPositionList(String ojsonString) {
        ArrayList<Double> array=new ArrayList<>();
        boolean check= PublicVoids.isJSONValid(ojsonString);
        if(check) {
            try {
                JSONArray array_obj =new JSONArray (ojsonString);
                for(int i=0;i<array_obj.length();i++){
                    JSONObject itemJson=array_obj.getJSONObject(i);
                    double value=itemJson.getDouble("value");
                    array.add(Double.valueOf(value));
                }
            } catch (org.json.JSONException ex) {}
        }
        return array;
    }
}
