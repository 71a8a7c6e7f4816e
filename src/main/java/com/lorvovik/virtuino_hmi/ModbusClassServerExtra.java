/*
 * Holds the extra settings of a Modbus server connection, including its list of units, and
 * converts them to and from JSON text. Writing puts each field under its own key and stores the
 * unit list as a nested JSON array string under "unitList". Reading starts from a default object
 * and overwrites a field only when its key parses, so missing or mistyped keys keep their
 * defaults. Units are rebuilt last, using the server's forPLC and registersOrder as fallbacks for
 * units that lack them.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModbusClassServerExtra {
    /**
     * These initial values are what a reader ends up with whenever a key is absent.
     */
    String alternativeIP="";
    int alternativePort=0;
    long socetTimeout=500;
    long pauseAfterRequest=10;
    int forPLC=0;
    int registersOrder=0;
    int addressSize=0;
    int lastUnitIndex=1;
    ArrayList<ModbusClassUnit> unitList=new ArrayList<ModbusClassUnit>();

    /**
     * Returns "" for null. If a put fails, the stack trace is printed and the keys added so far
     * are still returned.
     */
    public static String getModbusServerExtraFromAsJsonString(ModbusClassServerExtra msec){
        if(msec==null)return "";
        JSONObject myObj = new JSONObject();
        try {
            myObj.put("alternativeIP",msec.alternativeIP);
            myObj.put("alternativePort",msec.alternativePort);
            myObj.put("socetTimeout",msec.socetTimeout);
            myObj.put("pauseAfterRequest",msec.pauseAfterRequest);
            myObj.put("forPLC",msec.forPLC);
            myObj.put("registersOrder",msec.registersOrder);
            myObj.put("addressSize",msec.addressSize);
            myObj.put("lastUnitIndex",msec.lastUnitIndex);
            // unitList is stored as a string rather than a JSON array, so the reader must fetch it
            // with getString and parse it a second time.
            myObj.put("unitList",unitListToJsonString(msec.unitList));
        }catch (JSONException e){
            e.printStackTrace();
        }
        return  myObj.toString();
    }

    public static ModbusClassServerExtra getModbusServerExtraFromJsonString(String lastPayload){
        ModbusClassServerExtra msec=new ModbusClassServerExtra();
        // A payload that fails validation or parsing yields an all-default object rather than
        // null.
        if(!PublicVoids.isJSONValid(lastPayload))return msec;
        JSONObject obj=null;
        try {
            obj = new JSONObject(lastPayload);
        }catch (JSONException e){}
        if(obj==null) return msec;
        try {
            msec.alternativeIP=obj.getString("alternativeIP");
        }catch (JSONException e){}
        try {
            msec.alternativePort=obj.getInt("alternativePort");
        }catch (JSONException e){}
        try {
            msec.socetTimeout=obj.getLong("socetTimeout");
        }catch (JSONException e){}
        try {
            msec.pauseAfterRequest=obj.getLong("pauseAfterRequest");
        }catch (JSONException e){}
        try {
            msec.forPLC=obj.getInt("forPLC");
        }catch (JSONException e){}
        try {
            msec.registersOrder=obj.getInt("registersOrder");
        }catch (JSONException e){}
        try {
            msec.addressSize=obj.getInt("addressSize");
        }catch (JSONException e){}
        try {
            msec.lastUnitIndex=obj.getInt("lastUnitIndex");
        }catch (JSONException e){}
        try {
            // This must stay after forPLC and registersOrder are read, because their values become
            // the fallbacks for each unit.
            msec.unitList=getUnitListFromJsonString(obj.getString("unitList"),msec.forPLC,msec.registersOrder);
        }catch (JSONException e){}


        return  msec;

    }

    /**
     * An empty list gives "[]". A JSONException gives "", which the reader's JSONArray parse
     * rejects, so the units then come back as an empty list.
     */
    public static String unitListToJsonString(ArrayList<ModbusClassUnit> unitList){

        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < unitList.size(); i++) {
                ModbusClassUnit sa=unitList.get(i);
                JSONObject obj = new JSONObject();
                obj.put("unitIndex",sa.index);
                obj.put("unitID",sa.unitID);
                obj.put("name",sa.name);
                obj.put("isEnabled",sa.isEnabled);
                obj.put("forPLC",sa.forPLC);
                obj.put("registersOrder",sa.registersOrder);
                obj.put("addressSize",sa.addressSize);
                obj.put("bytesOrder",sa.bytesOrder);
                jsonArray.put(obj);
            }
            return jsonArray.toString();
        }catch (JSONException e){
            return "";
        }

    }
    /**
     * unitIndex, unitID and name are required. If one is missing, the outer catch returns only the
     * units read before it, so an array of three whose second entry lacks "name" yields one unit.
     * isEnabled defaults to true, bytesOrder to 0, and forPLC and registersOrder to the passed
     * values.
     */
    public static ArrayList<ModbusClassUnit> getUnitListFromJsonString(String unitListAsJsonArray,int forPLC_,int registersOrder_){

        ArrayList<ModbusClassUnit> unitList = new ArrayList<>();
        try {
            JSONArray array=new JSONArray(unitListAsJsonArray);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                int unitIndex = obj.getInt("unitIndex");
                int unitID = obj.getInt("unitID");
                String name = obj.getString("name");
                boolean isEnabled = true;
                try {
                    isEnabled = obj.getBoolean("isEnabled");
                } catch (JSONException e) {
                }
                int forPLC = forPLC_;
                try {

                    forPLC = obj.getInt("forPLC");
                } catch (JSONException e) {
                }
                int registersOrder = registersOrder_;
                try {

                    registersOrder = obj.getInt("registersOrder");
                } catch (JSONException e) {
                }
                int bytesOrder = 0;//byte order for 32bit variables
                try {

                    bytesOrder = obj.getInt("bytesOrder");
                } catch (JSONException e) {
                }
                unitList.add(new ModbusClassUnit(unitIndex,unitID,name,isEnabled,forPLC,registersOrder,bytesOrder));

            }
        }catch (JSONException e){
            return unitList;
        }
        return unitList;
    }
}
