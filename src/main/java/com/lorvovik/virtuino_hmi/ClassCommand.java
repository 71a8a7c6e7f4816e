/*
 * Describes a command aimed at a server pin, with comparison, limit, register and value-to-send
 * settings, and converts lists of commands to and from JSON arrays in two formats. The Time pair
 * writes and reads timeIndex but leaves out the value-to-send fields, valueType and textValue. The
 * other pair does the reverse and reads timeIndex as 0. Readers fill optional keys with defaults,
 * while a missing core key ends parsing and returns the commands read so far.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassCommand implements Cloneable {
    public int serverID = 1;
    public int pinMode = 1010;
    public int pin = 0;
    public double commandValue = 0d;
    public int serverType = 0;

    public int compareState;
    public double compareValue1;
    public double compareValue2;
    public int valueSetState;
    public double limitUp;
    public double limitDown;
    public int type;

    /**
     * Neither JSON format stores lastSendTime, so parsed commands start with it at 0.
     */
    public long lastSendTime = 0;
    public int timeIndex = 0;

    public int unitID = 0;
    public int functionID = 0;
    public int registerFormat;


    public int valueToSendPin = 0;
    /**
     * These defaults are -1 and 1 here, but jsonArrayToCommandsList uses -1 and 0 when the keys
     * are absent.
     */
    public int valueToSendPinMode = -1;
    public int valueToSendServerID = 1;
    public int valueType = 0;
    public String textValue = "";

    public int bitOrder = 0;


    /**
     * Sets every field except lastSendTime and the three valueToSend fields, which callers assign
     * after construction, as jsonArrayToCommandsList does.
     */
    public ClassCommand(int serverID, int pinMode, int pin, double commandValue, int compareState, double compareValue1, double compareValue2, int serverType, int valueSetState, double limitUp, double limitDown, int type, int timeIndex, int registerFormat, int unitID, int functionID, int valueType, String textValue, int bitOrder) {
        this.serverID = serverID;
        this.pinMode = pinMode;
        this.pin = pin;
        this.commandValue = commandValue;
        this.compareState = compareState;
        this.compareValue1 = compareValue1;
        this.compareValue2 = compareValue2;
        this.serverType = serverType;
        this.valueSetState = valueSetState;
        this.limitUp = limitUp;
        this.limitDown = limitDown;
        this.type = type;
        this.timeIndex = timeIndex;
        this.registerFormat = registerFormat;
        this.unitID = unitID;
        this.functionID = functionID;
        this.valueType = valueType;
        this.textValue = textValue;
        this.bitOrder = bitOrder;

    }

    /**
     * Object.clone makes a shallow field-by-field copy and succeeds because the class implements
     * Cloneable; textValue stays the same immutable string. Being protected, it is reachable only
     * from this package or subclasses.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }



    public static JSONArray commandsListToJsonTime(ArrayList<ClassCommand> arr) {
        JSONArray arrTemp = new JSONArray();
        for (int i = 0; i < arr.size(); i++) {
            JSONObject obj = new JSONObject();
            ClassCommand temp = arr.get(i);
            // A NaN or infinite double makes put throw JSONException, caught per command. That
            // command is left out and the loop goes on, so the array can be shorter than the list.
            try {
                obj.put("serverID", temp.serverID);
                obj.put("pinMode", temp.pinMode);
                obj.put("pin", temp.pin);
                obj.put("commandValue", temp.commandValue);
                obj.put("compareState", temp.compareState);
                obj.put("compareValue1", temp.compareValue1);
                obj.put("compareValue2", temp.compareValue2);
                obj.put("serverType", temp.serverType);
                obj.put("valueSetState", temp.valueSetState);
                obj.put("limitUp", temp.limitUp);
                obj.put("limitDown", temp.limitDown);
                obj.put("type", temp.type);
                obj.put("timeIndex", temp.timeIndex);
                obj.put("registerFormat", temp.registerFormat);
                obj.put("unitID", temp.unitID);
                obj.put("functionID", temp.functionID);

                obj.put("bitOrder", temp.bitOrder);


                arrTemp.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrTemp;
    }


    /**
     * Reads the format written by commandsListToJsonTime and returns an empty list for text
     * failing PublicVoids.isJSONValid.
     */
    public static ArrayList<ClassCommand> jsonArrayToCommandsListTime(String jsonString) {
        ArrayList<ClassCommand> commands = new ArrayList<ClassCommand>();
        if (!PublicVoids.isJSONValid(jsonString)) return commands;
        JSONObject obj = null;
        try {
            // Array parsing and the thirteen required keys share one try, so a missing required
            // key or a non-object element stops the loop. For example, if the third element lacks
            // "limitUp", only the first two commands are returned.
            JSONArray arrTemp = new JSONArray(jsonString);
            for (int i = 0; i < arrTemp.length(); i++) {
                obj = arrTemp.getJSONObject(i);
                int unitID = 0;
                int functionID = 0;
                int bitOrder = 0;
                int serverID = obj.getInt("serverID");
                int pinMode = obj.getInt("pinMode");
                int pin = obj.getInt("pin");
                double commandValue = obj.getDouble("commandValue");
                int compareState = obj.getInt("compareState");
                double compareValue1 = obj.getDouble("compareValue1");
                double compareValue2 = obj.getDouble("compareValue2");
                int serverType = obj.getInt("serverType");
                int valueSetState = obj.getInt("valueSetState");
                double limitUp = obj.getDouble("limitUp");
                double limitDown = obj.getDouble("limitDown");
                int type = obj.getInt("type");
                int timeIndex = obj.getInt("timeIndex");

                // 100 is the format used when "registerFormat" is absent.
                int registerFormat = 100;
                // The reads are nested. Without registerFormat, unitID and functionID are never
                // read and stay 0. With registerFormat but no unitID, the read format is kept and
                // functionID stays 0.
                try {
                    registerFormat = obj.getInt("registerFormat");
                    unitID = obj.getInt("unitID");
                    try {
                        functionID = obj.getInt("functionID");
                    } catch (JSONException ex) {
                    }

                } catch (JSONException ex) {
                }

                try {
                    bitOrder = obj.getInt("bitOrder");
                } catch (JSONException ex) {
                }


                // valueType is passed as 0 and textValue as empty, since this format does not
                // carry them.
                commands.add(new ClassCommand(serverID, pinMode, pin, commandValue, compareState, compareValue1, compareValue2, serverType, valueSetState, limitUp, limitDown, type, timeIndex, registerFormat, unitID, functionID, 0, "",bitOrder));

            }
        } catch (JSONException ex) {
        }
        return commands;
    }

    /**
     * Writes the same keys as commandsListToJsonTime except timeIndex, and adds the value-to-send
     * fields, valueType and textValue. A NaN or infinite double drops a command here as well.
     */
    public static JSONArray commandsListToJson(ArrayList<ClassCommand> arr) {
        JSONArray arrTemp = new JSONArray();
        for (int i = 0; i < arr.size(); i++) {
            JSONObject obj = new JSONObject();
            ClassCommand temp = arr.get(i);
            try {
                obj.put("serverID", temp.serverID);
                obj.put("pinMode", temp.pinMode);
                obj.put("pin", temp.pin);
                obj.put("commandValue", temp.commandValue);
                obj.put("compareState", temp.compareState);
                obj.put("compareValue1", temp.compareValue1);
                obj.put("compareValue2", temp.compareValue2);
                obj.put("serverType", temp.serverType);
                obj.put("valueSetState", temp.valueSetState);
                obj.put("limitUp", temp.limitUp);
                obj.put("limitDown", temp.limitDown);
                obj.put("type", temp.type);
                obj.put("registerFormat", temp.registerFormat);
                obj.put("unitID", temp.unitID);
                obj.put("functionID", temp.functionID);

                obj.put("valueToSendPin", temp.valueToSendPin);
                obj.put("valueToSendPinMode", temp.valueToSendPinMode);
                obj.put("valueToSendServerID", temp.valueToSendServerID);
                obj.put("valueType", temp.valueType);
                obj.put("textValue", temp.textValue);

                obj.put("bitOrder", temp.bitOrder);


                arrTemp.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrTemp;
    }

    /**
     * Twelve keys from serverID to type are required. A missing one ends the loop and returns what
     * was parsed so far, as in jsonArrayToCommandsListTime.
     */
    public static ArrayList<ClassCommand> jsonArrayToCommandsList(String jsonString) {
        ArrayList<ClassCommand> commands = new ArrayList<ClassCommand>();
        if (!PublicVoids.isJSONValid(jsonString)) return commands;
        JSONObject obj = null;
        try {
            JSONArray arrTemp = new JSONArray(jsonString);
            for (int i = 0; i < arrTemp.length(); i++) {
                obj = arrTemp.getJSONObject(i);


                int serverID = obj.getInt("serverID");
                int pinMode = obj.getInt("pinMode");
                int pin = obj.getInt("pin");
                double commandValue = obj.getDouble("commandValue");
                int compareState = obj.getInt("compareState");
                double compareValue1 = obj.getDouble("compareValue1");
                double compareValue2 = obj.getDouble("compareValue2");
                int serverType = obj.getInt("serverType");
                int valueSetState = obj.getInt("valueSetState");
                double limitUp = obj.getDouble("limitUp");
                double limitDown = obj.getDouble("limitDown");
                int type = obj.getInt("type");
                int _registerFormat = 100;
                int _unitID = 0;
                int _functionID = 0;
                int _valueType = 0;
                int addIndex = 0;//0 registerFormat or unitID missing, 1 functionID missing, 2 all present

                // addIndex records how far the nested reads got: 0 when registerFormat or unitID
                // throws, 1 when only functionID throws, and 2 when all three are present.
                try {
                    _registerFormat = obj.getInt("registerFormat");
                    _unitID = obj.getInt("unitID");
                    try {
                        _functionID = obj.getInt("functionID");
                        addIndex = 2;
                    } catch (JSONException ex) {
                        addIndex = 1;
                    }
                } catch (JSONException ex) {
                    addIndex = 0;
                }

                // case 0 falls through to case 1
                switch (addIndex) {
                    // With addIndex 0 both unit and function ids end at 0, but a registerFormat
                    // read before a missing unitID is still kept.
                    case 0:
                        _unitID = 0;
                    case 1:
                        _functionID = 0;
                }

                int valueToSendPin = 0;
                int valueToSendPinMode = -1;
                int valueToSendServerID = 0;
                // valueToSendPinMode and valueToSendServerID are read only when valueToSendPin is
                // present. If the mode is present but the server id is missing, the mode is kept
                // and the server id stays 0.
                try {
                    valueToSendPin = obj.getInt("valueToSendPin");
                    try {
                        valueToSendPinMode = obj.getInt("valueToSendPinMode");
                        valueToSendServerID = obj.getInt("valueToSendServerID");
                    } catch (JSONException ex) {
                    }
                } catch (JSONException ex) {
                }
                // When "valueType" is missing, the type comes from valueToSendPinMode: a read mode
                // of 3 gives 2, while the default -1 or a mode of 0 gives 0.
                try {
                    _valueType = obj.getInt("valueType");
                } catch (JSONException ex) {
                       _valueType = valueToSendPinMode > 0 ? 2 : 0;//fallback when valueType is absent
                }



                String textValue="";
                try {
                    textValue = obj.getString("textValue");
                } catch (JSONException ex) {}

                int bitOrder = 0;
                try {
                    bitOrder = obj.getInt("bitOrder");
                } catch (JSONException ex) {
                }






                // timeIndex is passed as 0 because this format does not store it. The valueToSend
                // fields are set afterwards since the constructor takes no parameters for them.
                ClassCommand temp = new ClassCommand(serverID, pinMode, pin, commandValue, compareState, compareValue1, compareValue2, serverType, valueSetState, limitUp, limitDown, type, 0, _registerFormat, _unitID, _functionID,_valueType,textValue,bitOrder);
                temp.valueToSendPin = valueToSendPin;
                temp.valueToSendPinMode = valueToSendPinMode;
                temp.valueToSendServerID = valueToSendServerID;


                commands.add(temp);

            }
        } catch (JSONException ex) {
        }
        return commands;
    }

}
