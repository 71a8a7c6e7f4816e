/*
 * Holds the settings of one chart item: its input pin source, file name, colors and thicknesses,
 * scale range and symbol, ten horizontal line values, recording options and a group of settings
 * fields. It also carries runtime references such as statDB and chartServer. Two static helpers
 * convert a list of items to a JSON array string and back. The reader requires the core keys and
 * treats the eleven settings keys as optional. serverType, id, pinFilename, fullPath,
 * thingSpeakServerID, statDB, chartServer and isActive are never written, so after a round trip
 * they keep their declared defaults.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Color;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 public class ClassComponentMultipleChartsItem extends ClassComponentBase {

    public int serverType;
    public int id = 0;
    public String description="";
    public int inputType = 0;
    public int pin = 0;
    public int pinMode=0;
    public int serverID=0;
    public int registerFormat=0;

     public int inputID = 0;
     public String userPathName="";
     /**
      * Static and not final, so all instances share it. Arrays built earlier keep whatever value
      * it had when they were filled.
      */
     public static double noValue = 0.0000001;
    /**
     * Package-private. filename is written to and read from JSON, while pinFilename is not.
     */
    String pinFilename="";
    String filename="";

    public String fullPath="";

    public int lineColor = Color.parseColor("#594DB5");
    public int dotColor = Color.parseColor("#1B1164");
    public int lineThickness = 4;
    public int dotThickness = 8;
    public long refreshTime = 3000;
    public double  startValue=0;
    public double  endValue=100;
    public String symbol = "";
    public int decimal=0;
    public int horizontalLineColor = Color.parseColor("#B0A8EC");
    public int scaleTextColor=Color.parseColor("#7A74A7");
    /**
     * Each instance gets its own ten-slot array. The initializer fills it first, and the
     * constructor then overwrites all ten slots.
     */
    public double[] horizontalLine_value = {0,noValue,noValue,noValue,noValue,noValue,noValue,noValue,noValue,noValue};
    public int allowUserLoad = 0;
    public int allowUserStopRec = 0;
    public int storeValueIfChanged = 0;
    public int thingSpeakServerID;
    public double storedDif = 0;


     public int settingsEnable=1;
     public int settingsOnConnection=0;
     public int settingsOptions=0;
     public int settingsLimit = 100;
     public long settingsRefreshTime = 15000;
     public int settingsAverage = 0;
     public int settingsMinEnable = 0;
     public int settingsMaxEnable = 0;
     public int settingsRoundEnable = 0;
     public double settingsMinValue = 0;
     public double settingsMaxValue = 10000;


    /**
     * Runtime references are never serialized. Both start null and stay null after
     * jsonStringToMultiChartItemsList until other code assigns them.
     */
    public ClassDatabaseStat statDB=null;
    public ClassServer chartServer=null;

    public int hideState=0;

    public boolean isActive=false;

     /**
      * Trace for the ten slots: i = 0..4 gives 0.0, 20.0, 40.0, 60.0 and 80.0. i = 5..9 gives
      * noValue, the marker for an unused line.
      */
     public ClassComponentMultipleChartsItem(){
         for (int i=0;i<10;i++){
             if (i<5) horizontalLine_value[i]=i*20.0;
             else  horizontalLine_value[i]=noValue;
         }
     }

    /**
     * Object.clone copies fields shallowly, so the clone and the original share one
     * horizontalLine_value array, as well as statDB and chartServer. Writing a line value through
     * either one changes both.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }



     /**
      * A null list gives "" and an empty list gives "[]". The keys go into one try with the array
      * put last, so one failing put drops the whole item. For example, a NaN startValue makes
      * org.json throw, and the item is skipped without notice.
      */
     public static String multiChartItemsListToJsonString(ArrayList<ClassComponentMultipleChartsItem> multiChartItemsList ){
         //convert into json string
         if (multiChartItemsList==null) return "";
         JSONArray jsonArray = new JSONArray();

             for (int i = 0; i < multiChartItemsList.size(); i++) {
                 JSONObject jsonObject = new JSONObject();
                 ClassComponentMultipleChartsItem chartItem = multiChartItemsList.get(i);
                 try {
                     jsonObject.put("description", chartItem.description);
                     jsonObject.put("inputType", chartItem.inputType);
                     jsonObject.put("pin", chartItem.pin);
                     jsonObject.put("pinMode", chartItem.pinMode);
                     jsonObject.put("serverID", chartItem.serverID);
                     jsonObject.put("registerFormat", chartItem.registerFormat);
                     jsonObject.put("filename", chartItem.filename);
                     jsonObject.put("lineColor", chartItem.lineColor);
                     jsonObject.put("dotColor", chartItem.dotColor);
                     jsonObject.put("lineThickness", chartItem.lineThickness);
                     jsonObject.put("dotThickness", chartItem.dotThickness);
                     jsonObject.put("startValue", chartItem.startValue);
                     jsonObject.put("endValue", chartItem.endValue);
                     jsonObject.put("symbol", chartItem.symbol);
                     jsonObject.put("decimal", chartItem.decimal);
                     jsonObject.put("horizontalLineColor", chartItem.horizontalLineColor);
                     jsonObject.put("scaleTextColor", chartItem.scaleTextColor);
                     jsonObject.put("allowUserLoad",  chartItem.allowUserLoad);
                     jsonObject.put("allowUserStopRec",  chartItem.allowUserStopRec);
                     jsonObject.put("storeValueIfChanged",  chartItem.storeValueIfChanged);
                     jsonObject.put("refreshTime",  chartItem.refreshTime);
                     jsonObject.put("storedDif", chartItem.storedDif);
                     jsonObject.put("userPathName", chartItem.userPathName);
                     jsonObject.put("hideState",  chartItem.hideState);
                     jsonObject.put("inputID",  chartItem.inputID);
                     jsonObject.put("settingsEnable",  chartItem.settingsEnable);
                     jsonObject.put("settingsOnConnection",  chartItem.settingsOnConnection);
                     jsonObject.put("settingsOptions",  chartItem.settingsOptions);
                     jsonObject.put("settingsLimit",  chartItem.settingsLimit);
                     jsonObject.put("settingsRefreshTime",  chartItem.settingsRefreshTime);
                     jsonObject.put("settingsAverage",  chartItem.settingsAverage);
                     jsonObject.put("settingsMinEnable",  chartItem.settingsMinEnable);
                     jsonObject.put("settingsMaxEnable",  chartItem.settingsMaxEnable);
                     jsonObject.put("settingsRoundEnable",  chartItem.settingsRoundEnable);
                     jsonObject.put("settingsMinValue",  chartItem.settingsMinValue);
                     jsonObject.put("settingsMaxValue",  chartItem.settingsMaxValue);

                     // The ten line values are stored as flat keys horizontalLine_value0 to
                     // horizontalLine_value9, not as a nested array. The bound 10 relies on the
                     // array keeping its ten slots.
                     for (int j = 0; j < 10; j++) {
                         jsonObject.put("horizontalLine_value"+j, chartItem.horizontalLine_value[j]);
                     }
                     jsonArray.put(jsonObject);
                 } catch (JSONException e) {
                 }
             }
         return jsonArray.toString();

     }



     /**
      * Returns an empty list when PublicVoids.isJSONValid rejects the string. The keys from
      * description to inputID, and the ten line keys, are required. A missing one throws, the
      * outer catch ends the loop, and only the items already added are returned.
      */
     public static ArrayList<ClassComponentMultipleChartsItem> jsonStringToMultiChartItemsList(String multiChartItemsListString){
         //build list
         ArrayList<ClassComponentMultipleChartsItem> itemsList = new ArrayList<>();
         if (PublicVoids.isJSONValid(multiChartItemsListString)) {
             try {
                 JSONArray jsonArray = new JSONArray(multiChartItemsListString);

                 // j is shared across items, but the inner loop resets it to 0 each time, so
                 // nothing carries over from one item to the next.
                 int j = 0;
                 for (int i = 0; i < jsonArray.length(); i++) {

                     // The constructor defaults for the line values never reach the list. Either
                     // all ten keys are read and overwrite them, or an exception fires before add.
                     ClassComponentMultipleChartsItem componentItem = new ClassComponentMultipleChartsItem();
                     JSONObject jsonObject = jsonArray.getJSONObject(i);


                     componentItem.description = jsonObject.getString("description");
                     componentItem.inputType = jsonObject.getInt("inputType");
                     componentItem.pin = jsonObject.getInt("pin");
                     componentItem.pinMode = jsonObject.getInt("pinMode");
                     componentItem.serverID = jsonObject.getInt("serverID");
                     componentItem.registerFormat = jsonObject.getInt("registerFormat");
                     componentItem.filename = jsonObject.getString("filename");
                     // Opaque ARGB colors are negative ints because the alpha byte sets the sign
                     // bit. put(int) and getInt round-trip them unchanged.
                     componentItem.lineColor = jsonObject.getInt("lineColor");
                     componentItem.dotColor = jsonObject.getInt("dotColor");
                     componentItem.lineThickness = jsonObject.getInt("lineThickness");
                     componentItem.dotThickness = jsonObject.getInt("dotThickness");
                     componentItem.startValue = jsonObject.getDouble("startValue");
                     componentItem.endValue = jsonObject.getDouble("endValue");
                     componentItem.symbol = jsonObject.getString("symbol");
                     componentItem.decimal = jsonObject.getInt("decimal");
                     componentItem.horizontalLineColor = jsonObject.getInt("horizontalLineColor");
                     componentItem.scaleTextColor = jsonObject.getInt("scaleTextColor");
                     componentItem.allowUserLoad = jsonObject.getInt("allowUserLoad");
                     componentItem.allowUserStopRec = jsonObject.getInt("allowUserStopRec");
                     componentItem.storeValueIfChanged = jsonObject.getInt("storeValueIfChanged");
                     // Read with getLong to match the long field. The value was written with
                     // put(long).
                     componentItem.refreshTime = jsonObject.getLong("refreshTime");
                     componentItem.storedDif = jsonObject.getDouble("storedDif");
                     componentItem.userPathName= jsonObject.getString("userPathName");
                     componentItem.hideState= jsonObject.getInt("hideState");
                     componentItem.inputID= jsonObject.getInt("inputID");
                     // Each settings key has its own try, so older JSON without these keys still
                     // loads. For example, a missing settingsLimit leaves 100, and a missing
                     // settingsRefreshTime leaves 15000.
                     try {  componentItem.settingsOptions= jsonObject.getInt("settingsOptions"); }catch (JSONException e){}
                     try {  componentItem.settingsEnable= jsonObject.getInt("settingsEnable"); }catch (JSONException e){}
                     try {  componentItem.settingsLimit= jsonObject.getInt("settingsLimit"); }catch (JSONException e){}
                     try {  componentItem.settingsRefreshTime= jsonObject.getLong("settingsRefreshTime"); }catch (JSONException e){}
                     try {  componentItem.settingsAverage= jsonObject.getInt("settingsAverage"); }catch (JSONException e){}
                     try {  componentItem.settingsOnConnection= jsonObject.getInt("settingsOnConnection"); }catch (JSONException e){}
                     try {  componentItem.settingsMinEnable= jsonObject.getInt("settingsMinEnable"); }catch (JSONException e){}
                     try {  componentItem.settingsMaxEnable= jsonObject.getInt("settingsMaxEnable"); }catch (JSONException e){}
                     try {  componentItem.settingsRoundEnable= jsonObject.getInt("settingsRoundEnable"); }catch (JSONException e){}
                     try {  componentItem.settingsMinValue= jsonObject.getDouble("settingsMinValue"); }catch (JSONException e){}
                     try {  componentItem.settingsMaxValue= jsonObject.getDouble("settingsMaxValue"); }catch (JSONException e){}

                     for (j = 0; j < 10; j++) {
                         componentItem.horizontalLine_value[j] = jsonObject.getDouble("horizontalLine_value" + j);
                     }
                     itemsList.add(componentItem);
                 }
             } catch (Exception e) {
             }
         }
        return itemsList;
     }





}
