/*
 * Holds one rule tied to a server pin, with comparison values, limits, register format and unit
 * and function ids, and converts lists of them to and from JSON arrays. Two formats exist and each
 * pairs only with itself: toJsonArray and parseJsonArray carry the value-to-send fields, valueType
 * and textValue but not timeIndex; toJsonArrayCompact and parseJsonArrayCompact carry timeIndex
 * and none of those. Both parsers fill defaults for optional keys, but a missing required key or
 * malformed text ends parsing and keeps only the commands read so far.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerPinCommand implements Cloneable {
    /**
     * Left at 0 by the constructor and both parsers, and written by neither JSON format.
     */
    public long createdTime;
    public int unitID;
    public int functionID;
    public int bitOrder;
    public double compareValue1;
    public double compareValue2;
    public final int serverType;
    public double limitUp;
    public double limitDown;
    public int valueSetState;
    public double commandValue;
    public int registerFormat;
    public int serverID;
    public int pin;
    public int pinMode;
    public int compareState;
    public final int type;
    public int timeIndex;
    public String textValue;
    public int valueToSendPin;
    public int valueToSendPinMode;
    public int valueToSendServerID;
    public int valueType;

    public ServerPinCommand(int srvId, int pmode, int pIndex, double val,
                            int cState, double cVal1, double cVal2, int srvType,
                            int valSetState, double lmtUp, double lmtDown, int cType,
                            int timeIdx, int regFormat, int uId, int funcId,
                            int valType, String text, int bOrder) {
        // The three value-to-send fields are not constructor parameters; they start at pin 0, mode
        // -1 and server 1 and are set afterwards by parseJsonArray.
        this.createdTime = 0L;
        this.valueToSendPin = 0;
        this.valueToSendPinMode = -1;
        this.valueToSendServerID = 1;
        this.serverID = srvId;
        this.pinMode = pmode;
        this.pin = pIndex;
        this.commandValue = val;
        this.compareState = cState;
        this.compareValue1 = cVal1;
        this.compareValue2 = cVal2;
        this.serverType = srvType;
        this.valueSetState = valSetState;
        this.limitUp = lmtUp;
        this.limitDown = lmtDown;
        this.type = cType;
        this.timeIndex = timeIdx;
        this.registerFormat = regFormat;
        this.unitID = uId;
        this.functionID = funcId;
        this.valueType = valType;
        this.textValue = text;
        this.bitOrder = bOrder;
    }

    /**
     * Writes every field except timeIndex and createdTime. A JSONException on one command, for
     * example org.json rejecting a NaN or infinite double such as limitUp, drops only that
     * command, prints the trace and the loop goes on.
     */
    public static JSONArray toJsonArray(ArrayList<ServerPinCommand> commands) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < commands.size(); i++) {
            JSONObject obj = new JSONObject();
            ServerPinCommand cmd = commands.get(i);
            try {
                obj.put("serverID", cmd.serverID);
                obj.put("pinMode", cmd.pinMode);
                obj.put("pin", cmd.pin);
                obj.put("commandValue", cmd.commandValue);
                obj.put("compareState", cmd.compareState);
                obj.put("compareValue1", cmd.compareValue1);
                obj.put("compareValue2", cmd.compareValue2);
                obj.put("serverType", cmd.serverType);
                obj.put("valueSetState", cmd.valueSetState);
                obj.put("limitUp", cmd.limitUp);
                obj.put("limitDown", cmd.limitDown);
                obj.put("type", cmd.type);
                obj.put("registerFormat", cmd.registerFormat);
                obj.put("unitID", cmd.unitID);
                obj.put("functionID", cmd.functionID);
                obj.put("valueToSendPin", cmd.valueToSendPin);
                obj.put("valueToSendPinMode", cmd.valueToSendPinMode);
                obj.put("valueToSendServerID", cmd.valueToSendServerID);
                obj.put("valueType", cmd.valueType);
                obj.put("textValue", cmd.textValue);
                obj.put("bitOrder", cmd.bitOrder);
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Same per-command error handling as toJsonArray, but writes timeIndex and leaves out
     * valueToSendPin, valueToSendPinMode, valueToSendServerID, valueType and textValue.
     */
    public static JSONArray toJsonArrayCompact(ArrayList<ServerPinCommand> commands) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < commands.size(); i++) {
            JSONObject obj = new JSONObject();
            ServerPinCommand cmd = commands.get(i);
            try {
                obj.put("serverID", cmd.serverID);
                obj.put("pinMode", cmd.pinMode);
                obj.put("pin", cmd.pin);
                obj.put("commandValue", cmd.commandValue);
                obj.put("compareState", cmd.compareState);
                obj.put("compareValue1", cmd.compareValue1);
                obj.put("compareValue2", cmd.compareValue2);
                obj.put("serverType", cmd.serverType);
                obj.put("valueSetState", cmd.valueSetState);
                obj.put("limitUp", cmd.limitUp);
                obj.put("limitDown", cmd.limitDown);
                obj.put("type", cmd.type);
                obj.put("timeIndex", cmd.timeIndex);
                obj.put("registerFormat", cmd.registerFormat);
                obj.put("unitID", cmd.unitID);
                obj.put("functionID", cmd.functionID);
                obj.put("bitOrder", cmd.bitOrder);
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    public static ArrayList<ServerPinCommand> parseJsonArray(String jsonString) {
        ArrayList<ServerPinCommand> commands = new ArrayList<>();
        // Text AppUtils.isNotEmpty rejects yields an empty list; malformed JSON also yields an
        // empty list through the outer catch.
        if (AppUtils.isNotEmpty(jsonString)) {
            try {
                JSONArray array = new JSONArray(jsonString);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // serverID through type are required: getInt and getDouble throw when a key is
                    // missing, the outer catch ends the loop, and commands already added are
                    // returned. For example, a three-element array whose second object lacks
                    // limitDown yields one command.
                    int sId = obj.getInt("serverID");
                    int pm = obj.getInt("pinMode");
                    int p = obj.getInt("pin");
                    double cv = obj.getDouble("commandValue");
                    int cs = obj.getInt("compareState");
                    double cv1 = obj.getDouble("compareValue1");
                    double cv2 = obj.getDouble("compareValue2");
                    int st = obj.getInt("serverType");
                    int vst = obj.getInt("valueSetState");
                    double lu = obj.getDouble("limitUp");
                    double ld = obj.getDouble("limitDown");
                    int t = obj.getInt("type");
                    // registerFormat defaults to 100. The nesting means unitID and functionID are
                    // read only after registerFormat succeeds: with no registerFormat both stay 0,
                    // and a missing unitID also leaves funcId at 0 while keeping the read
                    // registerFormat.
                    int rf = 100;
                    int uid = 0;
                    int funcId = 0;
                    try {
                        rf = obj.getInt("registerFormat");
                        uid = obj.getInt("unitID");
                        try {
                            funcId = obj.getInt("functionID");
                        } catch (JSONException e) {
                            funcId = 0;
                        }
                    } catch (JSONException e2) {
                    }
                    // Read in order, so the first missing key stops the rest: with no
                    // valueToSendPin the result is pin 0, mode -1 and server 0, which replaces the
                    // constructor's server default of 1.
                    int vp = 0, vps = -1, vsId = 0, vt = 0;
                    try {
                        vp = obj.getInt("valueToSendPin");
                        vps = obj.getInt("valueToSendPinMode");
                        vsId = obj.getInt("valueToSendServerID");
                    } catch (JSONException e6) {
                    }
                    try {
                        vt = obj.getInt("valueType");
                    } catch (JSONException e7) {
                        // Without valueType, it is derived from the mode: valueToSendPinMode 3
                        // gives 2, while 0 or the -1 default gives 0.
                        vt = vps > 0 ? 2 : 0;
                    }
                    String text = "";
                    try {
                        text = obj.getString("textValue");
                    } catch (JSONException e8) {
                    }
                    int bOrder = 0;
                    try {
                        bOrder = obj.getInt("bitOrder");
                    } catch (JSONException e9) {
                    }
                    // timeIndex is 0 because this format does not carry it; the value-to-send
                    // fields are overwritten right after construction.
                    ServerPinCommand spc = new ServerPinCommand(sId, pm, p, cv, cs, cv1, cv2, st, vst, lu, ld, t, 0, rf, uid, funcId, vt, text, bOrder);
                    spc.valueToSendPin = vp;
                    spc.valueToSendPinMode = vps;
                    spc.valueToSendServerID = vsId;
                    commands.add(spc);
                }
            } catch (JSONException e10) {
            }
        }
        return commands;
    }

    public static ArrayList<ServerPinCommand> parseJsonArrayCompact(String jsonString) {
        ArrayList<ServerPinCommand> commands = new ArrayList<>();
        if (AppUtils.isNotEmpty(jsonString)) {
            try {
                JSONArray array = new JSONArray(jsonString);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    int sId = obj.getInt("serverID");
                    int pm = obj.getInt("pinMode");
                    int p = obj.getInt("pin");
                    double cv = obj.getDouble("commandValue");
                    int cs = obj.getInt("compareState");
                    double cv1 = obj.getDouble("compareValue1");
                    double cv2 = obj.getDouble("compareValue2");
                    int st = obj.getInt("serverType");
                    int vst = obj.getInt("valueSetState");
                    double lu = obj.getDouble("limitUp");
                    double ld = obj.getDouble("limitDown");
                    int t = obj.getInt("type");
                    // Unlike the full parser, timeIndex is required here, so parsing a non-empty
                    // toJsonArray output stops at its first object and returns an empty list.
                    int ti = obj.getInt("timeIndex");
                    int rf = 100;
                    int uid = 0;
                    int funcId = 0;
                    try {
                        rf = obj.getInt("registerFormat");
                        uid = obj.getInt("unitID");
                        try {
                            funcId = obj.getInt("functionID");
                        } catch (JSONException e) {
                            funcId = 0;
                        }
                    } catch (JSONException e2) {
                    }
                    int bOrder = 0;
                    try {
                        bOrder = obj.getInt("bitOrder");
                    } catch (JSONException e3) {
                    }
                    // valueType is fixed at 0 and textValue at the empty string, and the
                    // value-to-send fields keep the constructor defaults 0, -1 and 1.
                    commands.add(new ServerPinCommand(sId, pm, p, cv, cs, cv1, cv2, st, vst, lu, ld, t, ti, rf, uid, funcId, 0, "", bOrder));
                }
            } catch (JSONException e4) {
            }
        }
        return commands;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow field copy, including the final serverType and type; since
        // the class implements Cloneable the declared exception is not thrown here.
        return super.clone();
    }

}
