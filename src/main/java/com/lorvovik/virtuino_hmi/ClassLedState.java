/*
 * Holds one LED display state as an int state code plus a compare type and two compare values, and
 * converts it to and from a flat JSON object. ledStateToJsonString and jsonStringToLedState use
 * the same four keys, so a string written by one is read back by the other, and
 * getLedDefaultStates builds a starting list.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassLedState {

    public static final int LED_DISABLED=-1;
    public static final int LED_OFF=0;
    public static final int LED_ON=1;
    public static final int LED_HIDE =-2;

    public int stateType=1; // can be LED_OFF, LED_ON, LED_DISABLED, LED_HIDE
    public int compareType=1;
    public double compareValue1=0;
    public double compareValue2=0;



    /**
     * Returns a new list of three entries in the order ON, OFF, HIDE; only the HIDE entry has a
     * non-zero first compare value, LED_HIDE itself (-2), and only the ON entry has compareType 1.
     */
    public static ArrayList<ClassLedState> getLedDefaultStates() {
        ArrayList<ClassLedState> defaultValues = new ArrayList<ClassLedState>();
        defaultValues.add(new ClassLedState(LED_ON,1,0,0));
        defaultValues.add(new ClassLedState(LED_OFF,0,0,0));
        defaultValues.add(new ClassLedState(LED_HIDE,0,LED_HIDE,0));
        return defaultValues;
    }


    public ClassLedState(int stateType_,
                        int compareType_,
                        double compareValue1_,
                        double compareValue2_) {
        this.stateType = stateType_;
        this.compareType = compareType_;
        this.compareValue1 = compareValue1_;
        this.compareValue2 = compareValue2_;
    }


    /**
     * Null gives an empty string rather than JSON; a JSONException while filling the object is
     * only printed, and whatever keys were put before it are still returned.
     */
    public static String ledStateToJsonString(ClassLedState ledState) {
        if (ledState == null) return "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("stateType", ledState.stateType);
            jsonObject.put("compareType", ledState.compareType);
            jsonObject.put("compareValue1", ledState.compareValue1);
            jsonObject.put("compareValue2", ledState.compareValue2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static ClassLedState jsonStringToLedState(String jsonString) {
        // Fallback when the input is invalid or partial: for example {"stateType":1} yields
        // stateType 1, while compareType stays 1 and both values stay 0, because reading halts at
        // the missing compareType.
        ClassLedState ledState = new ClassLedState(LED_OFF, 1, 0, 0);
        if (PublicVoids.isJSONValid(jsonString)) {
            // reading stops at the first missing or invalid value
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                ledState.stateType = jsonObject.getInt("stateType");
                ledState.compareType = jsonObject.getInt("compareType");
                ledState.compareValue1 = jsonObject.getDouble("compareValue1");
                ledState.compareValue2 = jsonObject.getDouble("compareValue2");
            } catch (Throwable e) {
            }
        }
        return ledState;
    }


}
