/*
 * Holds one component's layout, display and state settings plus a list of steps. It also supplies
 * two static helpers that turn such a step list into a JSON array string and back. Each step is
 * written as an object with the keys positionValue and value, so both helpers must keep those key
 * names the same.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassComponentSliderSelector extends ClassComponentBase {

    public int ID=-1;
    public int pin = 0;
    public int pinMode=0;
    public int viewOrder = 0;
    public int panelID = ActivityMain.getActivePanelID();
    public int serverID = 1;
    public double x = 0.0;
    public double y = 0.0;
    public int sizeX = 250;
    public int sizeY = 500;
    public double activeAreaLeft=0;
    public double activeAreaTop=0.2;
    public double activeAreaWidth=1;
    public double activeAreaHeight=0.7;
    public int showButton=1;
    public double buttonLeftSpace=0,buttonWidth=0.4;
    public int showIndicator =1;
    public double indicatorLeftSpace=0.45;
    public double indicatorWidth=0.5;
    public Bitmap indicatorImageBackground=null;
    public Bitmap indicatorImagePointer=null;
    public double indicatorSpace=0.01;
    public int indicatorType=0;
    public int showDisplay=1;
    public double displayTextSize=50;
    public double displayLeftSpace=0.5;
    public double displayTopSpace=0.1;
    public int displayTextColor= Color.parseColor("#FF0000");
    public int textFontID=ClassSelectorFont.fontID_Default;
    public int align=0;
    public String symbol="";
    public int decimal=0;
    public Bitmap buttonBmp;
    public int type=0;
    public int disabledPinMode=0;
    public int disabledPin =0;
    /**
     * These five fields have no initializer and the class has only a no-argument constructor, so
     * they start at 0 until other code sets them.
     */
    public int disableServerID;
    public int registerFormat;
    public int registerFormatDisabled;
    public double disabledState_disabled;
    public double disabledState_hidden;
    public long refreshTime=0;

    public ArrayList<ClassSliderSelectorStep> stepList =new ArrayList<>();

    public ClassComponentSliderSelector(){
    }

    /**
     * Builds one JSON object per step, in list order. If put rejects a value (org.json refuses NaN
     * and infinite doubles), the exception is printed and that step is left out, so the result can
     * be shorter than the list. An empty list gives [].
     */
    public static String arrayDoubleToJsonConvert(ArrayList<ClassSliderSelectorStep> array) {
        JSONArray arrayObj=new JSONArray();
        for(int i=0;i<array.size();i++){
            JSONObject itemJson=new JSONObject();
            ClassSliderSelectorStep item=array.get(i);
            try {
                itemJson.put("positionValue",item.positionValue);
                itemJson.put("value",item.value);

                arrayObj.put(itemJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayObj.toString();
    }

    /**
     * Returns an empty list, never null, when isJSONValid rejects the text. Otherwise it reads
     * steps in order and stops at the first element that is not an object with numeric
     * positionValue and value, keeping the steps read before it. Example:
     * [{"positionValue":0,"value":10},{"positionValue":1}] yields one step, (0, 10).
     */
    public static ArrayList<ClassSliderSelectorStep> jsonToArrayDouble(String ojsonString) {
        ArrayList<ClassSliderSelectorStep> array=new ArrayList<>();
        boolean check= PublicVoids.isJSONValid(ojsonString);
        if(check) {
            try {
                JSONArray array_obj =new JSONArray (ojsonString);
                for(int i=0;i<array_obj.length();i++){
                    JSONObject itemJson=array_obj.getJSONObject(i);
                    double positionValue =itemJson.getDouble("positionValue");
                    double value=itemJson.getDouble("value");

                    array.add(new ClassSliderSelectorStep(positionValue,value));
                }
            } catch (org.json.JSONException ex) {}
        }
        return array;
    }
}
