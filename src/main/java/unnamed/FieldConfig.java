/*
 * Holds the settings of one configured field, such as pin, server, register format, value range,
 * decimals and description. It converts lists of these to and from a JSON array string. parseList
 * and toJsonString use the same keys, so a list written by one reads back through the other.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FieldConfig extends BaseSettings {
    public int fieldId = 0;
    public int pin = 0;
    public int pinMode = -1;
    public int serverId = 1;
    public int registerFormat = 100;
    public int functionId = 3;
    public int unitId = 0;
    public double minValue = 0.0;
    public double maxValue = 0.0;
    public int decimals = 2;
    public int uploadIfChanged = 0;
    public String description = "";
    /**
     * tolerance is neither parsed nor written, so every parsed item keeps this default.
     */
    public double tolerance = 0.0000001;

    // Not persisted
    public boolean enabled = false;

    public FieldConfig() {
    }

    /**
     * Null or empty data yields an empty list. Parsing stops at the first error, such as a missing
     * required key or an element that is not an object, and keeps the items added before it. An
     * error at index 2 therefore returns only the items from indexes 0 and 1.
     */
    public static ArrayList<FieldConfig> parseList(String data) {

        ArrayList<FieldConfig> result = new ArrayList<>();
        if (AppUtils.isNotEmpty(data)) {
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    FieldConfig item = new FieldConfig();
                    JSONObject jsonObject = array.getJSONObject(i);

                    item.fieldId = jsonObject.getInt("fieldID");
                    item.pin = jsonObject.getInt("pin");
                    item.pinMode = jsonObject.getInt("pinMode");
                    item.serverId = jsonObject.getInt("serverID");

                    item.registerFormat = jsonObject.getInt("registerFormat");

                    // functionID and unitID are optional. If functionID is missing, both keep
                    // their defaults of 3 and 0; if only unitID is missing, functionId is already
                    // set and unitId stays 0.
                    try {
                        item.functionId = jsonObject.getInt("functionID");
                        item.unitId = jsonObject.getInt("unitID");
                    } catch (Exception e) {
                    }

                    item.minValue = jsonObject.getDouble("minValue");
                    item.maxValue = jsonObject.getDouble("maxValue");

                    // The key is "decimal", singular, while TextScriptInput uses "decimals"; it has
                    // to match the key written in toJsonString.
                    item.decimals = jsonObject.getInt("decimal");
                    item.uploadIfChanged = jsonObject.getInt("uploadIfChanged");
                    item.description = jsonObject.getString("description");
                    result.add(item);
                }
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    public static String toJsonString(ArrayList<FieldConfig> configs) {
        // A null list gives an empty string rather than an empty JSON array.
        if (configs == null) return "";

        JSONArray array = new JSONArray();
        for (int i = 0; i < configs.size(); i++) {
            JSONObject object = new JSONObject();
            FieldConfig item = configs.get(i);
            // If a put throws, as org.json does for a NaN or infinite minValue or maxValue, only
            // that item is dropped and the loop goes on.
            try {
                object.put("fieldID", item.fieldId);
                object.put("pin", item.pin);
                object.put("pinMode", item.pinMode);
                object.put("serverID", item.serverId);
                object.put("registerFormat", item.registerFormat);
                object.put("functionID", item.functionId);
                object.put("unitID", item.unitId);
                object.put("minValue", item.minValue);
                object.put("maxValue", item.maxValue);
                object.put("decimal", item.decimals);
                object.put("uploadIfChanged", item.uploadIfChanged);
                object.put("description", item.description);
                array.put(object);

            } catch (JSONException e) {
            }
        }
        return array.toString();
    }


}
