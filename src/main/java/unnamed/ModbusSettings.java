/*
 * Holds Modbus connection settings and a list of unit entries, and converts them to and from JSON.
 * toJson writes the scalar fields as keys and stores the unit list as a JSON array string built by
 * unitsToJson; fromJson reads the scalars back one by one and then hands that string to
 * parseUnits. The plc and register-order values read first are passed to parseUnits as defaults
 * for units that lack their own, so fromJson must read them before the unit list. No method here
 * throws JSONException; each falls back to defaults or empty results.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ModbusSettings {
    public String alternativeIp = "";
    public int alternativePort = 0;
    public long socketTimeout = 500;
    public long pauseAfterRequest = 10;
    public int forPlc = 0;
    public int registersOrder = 0;
    public int addressSize = 0;
    public int lastUnitIndex = 1;
    public ArrayList<InputConfig2> unitList = new ArrayList<>();

    public static String toJson(ModbusSettings s) {
        if (s == null) return "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("alternativeIP", s.alternativeIp);
            jsonObject.put("alternativePort", s.alternativePort);
            jsonObject.put("socetTimeout", s.socketTimeout);
            jsonObject.put("pauseAfterRequest", s.pauseAfterRequest);
            jsonObject.put("forPLC", s.forPlc);
            jsonObject.put("registersOrder", s.registersOrder);
            jsonObject.put("addressSize", s.addressSize);
            jsonObject.put("lastUnitIndex", s.lastUnitIndex);
            String arrayJson = ModbusSettings.unitsToJson(s.unitList);
            // The array goes in as a string, not as a nested JSONArray, which is why fromJson
            // reads it back with getString.
            jsonObject.put("unitList", arrayJson);
        } catch (JSONException e) {
            // Keys put before a failure are kept, so the returned text may lack the later keys.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static ModbusSettings fromJson(String json_text) {
        ModbusSettings s = new ModbusSettings();
        // Null or blank text returns the field defaults, e.g. socketTimeout 500 and lastUnitIndex
        // 1.
        if (AppUtils.hasText(json_text)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json_text);
            } catch (JSONException e) {
            }
            // Text that is not a JSON object leaves jsonObject null, so every field keeps its
            // default.
            if (jsonObject != null) {
                try {
                    // Each key has its own try, so one missing or mistyped key does not stop the
                    // others from loading.
                    s.alternativeIp = jsonObject.getString("alternativeIP");
                } catch (JSONException e) { }
                try {
                    s.alternativePort = jsonObject.getInt("alternativePort");
                } catch (JSONException e) { }
                try {
                    s.socketTimeout = jsonObject.getLong("socetTimeout");
                } catch (JSONException e) { }
                try {
                    s.pauseAfterRequest = jsonObject.getLong("pauseAfterRequest");
                } catch (JSONException e) { }
                try {
                    s.forPlc = jsonObject.getInt("forPLC");
                } catch (JSONException e) { }
                try {
                    s.registersOrder = jsonObject.getInt("registersOrder");
                } catch (JSONException e) { }
                try {
                    s.addressSize = jsonObject.getInt("addressSize");
                } catch (JSONException e) { }
                try {
                    s.lastUnitIndex = jsonObject.getInt("lastUnitIndex");
                } catch (JSONException e) { }
                try {
                    String arrayJson = jsonObject.getString("unitList");
                    // If unitList is missing, the empty list from the field initializer stays.
                    s.unitList = ModbusSettings.parseUnits(s.forPlc, s.registersOrder, arrayJson);
                } catch (JSONException e) { }
            }
        }
        return s;
    }

    public static String unitsToJson(ArrayList<InputConfig2> list) {
        try {
            JSONArray jArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                InputConfig2 config = list.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("unitIndex", config.unitIndex);
                jsonObject.put("unitID", config.unitId);
                jsonObject.put("name", config.name);
                jsonObject.put("isEnabled", config.isEnabled);
                jsonObject.put("forPLC", config.forPlc);
                jsonObject.put("registersOrder", config.registersOrder);
                // addressSize is always written as 0 for each unit, and parseUnits does not read
                // it back.
                jsonObject.put("addressSize", 0);
                jsonObject.put("bytesOrder", config.bytesOrder);
                jArray.put(jsonObject);

            }
            return jArray.toString();
        } catch (JSONException ex) {
            return "";
        }
    }

    // Parsing stops at the first unit that lacks a required field; units read so far are kept.
    public static ArrayList<InputConfig2> parseUnits(int defaultForPlc, int defaultRegistersOrder, String arrayJson) {
        ArrayList<InputConfig2> result = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(arrayJson);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject = jArray.getJSONObject(i);
                int unitIndex = jsonObject.getInt("unitIndex");
                int unitID = jsonObject.getInt("unitID");
                String name = jsonObject.getString("name");
                // Optional fields fall back: isEnabled to true, forPLC and registersOrder to the
                // caller's defaults, bytesOrder to 0. For example, an entry with only unitIndex 1,
                // unitID 5 and name "A", read with defaults 2 and 1, gives forPlc 2,
                // registersOrder 1 and bytesOrder 0.
                boolean isEnabled = true;
                try {
                    isEnabled = jsonObject.getBoolean("isEnabled");
                } catch (JSONException e) { }
                int forPlc = defaultForPlc;
                try {
                    forPlc = jsonObject.getInt("forPLC");
                } catch (JSONException e) { }
                int registersOrder = defaultRegistersOrder;
                try {
                    registersOrder = jsonObject.getInt("registersOrder");
                } catch (JSONException e) { }
                int bytesOrder = 0;
                try {
                    bytesOrder = jsonObject.getInt("bytesOrder");
                } catch (JSONException e) { }
                InputConfig2 unit = new InputConfig2(unitIndex, unitID, name, isEnabled, forPlc, registersOrder, bytesOrder);
                result.add(unit);
            }
        } catch (JSONException ex) { }
        return result;
    }
}
