/*
 * Mutable record for one server pin entry, whose defaults come from the no-argument constructor. A
 * static converter turns a list of these records into a JSON array with one object per record.
 * Each object carries all fourteen fields under fixed keys. Three of those keys spell ID in
 * capitals (serverID, unitID, functionID), so any reader must use exactly these names.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerPinConfig {
    public int serverId;
    public int pinMode;
    public int pin;
    public int unitId;
    public int functionId;
    public int registerFormat;
    public int inputType;
    public int compareState;

    public double sendValue;
    public double compareValue1;
    public double compareValue2;
    public int sendValueType;

    public String compareText;
    public String sendValueText;

    /**
     * Defaults: serverId 1, pinMode 1010, registerFormat 100, compareValue2 10, both texts empty,
     * and every other number 0.
     */
    public ServerPinConfig() {
        serverId = 1;
        pinMode = 1010;
        pin = 0;
        registerFormat = 100;
        unitId = 0;
        functionId = 0;
        inputType = 0;
        compareState = 0;
        compareValue1 = 0;
        compareValue2 = 10;
        compareText = "";
        sendValue = 0;
        sendValueText = "";
        sendValueType = 0;
    }

    /**
     * An empty list gives an empty array. A null list throws NullPointerException at size().
     */
    public static JSONArray toJsonArray(ArrayList<ServerPinConfig> configs) {
        JSONArray jsonArray = new JSONArray();
        // Objects are appended in list order, so array index i matches configs.get(i) as long as
        // every record converted.
        for (int i = 0; i < configs.size(); i++) {
            JSONObject json = new JSONObject();
            ServerPinConfig serverPinConfig = configs.get(i);
            // JSONObject.put throws JSONException for NaN or infinite doubles in compareValue1,
            // compareValue2 or sendValue. That record is then left out, so later records shift
            // down one index in the array.
            try {
                json.put("serverID", serverPinConfig.serverId);
                json.put("pinMode", serverPinConfig.pinMode);
                json.put("pin", serverPinConfig.pin);
                json.put("registerFormat", serverPinConfig.registerFormat);
                json.put("unitID", serverPinConfig.unitId);
                json.put("functionID", serverPinConfig.functionId);
                json.put("inputType", serverPinConfig.inputType);
                json.put("compareState", serverPinConfig.compareState);
                json.put("compareValue1", serverPinConfig.compareValue1);
                json.put("compareValue2", serverPinConfig.compareValue2);
                json.put("compareText", serverPinConfig.compareText);
                json.put("sendValue", serverPinConfig.sendValue);
                json.put("sendValueText", serverPinConfig.sendValueText);
                json.put("sendValueType", serverPinConfig.sendValueType);
                jsonArray.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

}
