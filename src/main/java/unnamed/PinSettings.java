/*
 * Per-pin settings record that converts to and from a JSON array string, one object per entry,
 * with keys matching the field names. Parsing tolerates missing register settings and a missing
 * friendly name. It stops at the first entry that lacks a required key and returns only the
 * entries read before it.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PinSettings {
    /**
     * These defaults are what a parsed entry keeps when its optional keys are absent.
     */
    public int pin = 0;
    public int pinMode = 1;
    public int serverID = 1;
    public int registerFormat = 100;
    public int unitID = 0;
    public int functionID = 0;
    public int compareType = 0;
    public double compareValue1 = 0;
    public double compareValue2 = 0;
    public long refreshTime = 0;
    public String friendlyName = "";

    public static String toJsonArray(ArrayList<PinSettings> items) {
        // A null list gives an empty string, while an empty list gives "[]".
        if (items == null) return "";
        JSONArray jsonArray = new JSONArray();
        for (int j = 0; j < items.size(); j++) {
            JSONObject jData = new JSONObject();
            PinSettings item = items.get(j);
            try {
                jData.put("pin", item.pin);
                jData.put("pinMode", item.pinMode);
                jData.put("serverID", item.serverID);
                jData.put("registerFormat", item.registerFormat);
                jData.put("unitID", item.unitID);
                jData.put("functionID", item.functionID);
                jData.put("compareType", item.compareType);
                jData.put("compareValue1", item.compareValue1);
                jData.put("compareValue2", item.compareValue2);
                jData.put("refreshTime", item.refreshTime);
                jData.put("friendlyName", item.friendlyName);
                jsonArray.put(jData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    public static ArrayList<PinSettings> fromJsonArray(String json) {
        ArrayList<PinSettings> list = new ArrayList<>();
        // Text that fails the hasText check yields an empty list, as does malformed JSON caught
        // below.
        if (AppUtils.hasText(json)) {
            try {
                JSONArray jArr = new JSONArray(json);
                for (int j = 0; j < jArr.length(); j++) {
                    PinSettings item = new PinSettings();
                    JSONObject jO = jArr.getJSONObject(j);
                    item.pin = jO.getInt("pin");
                    item.pinMode = jO.getInt("pinMode");
                    item.serverID = jO.getInt("serverID");
                    // older entries may lack the register settings
                    try {
                        // These keys are read in order. If unitID is missing, registerFormat is
                        // already set, but unitID, functionID and refreshTime keep their defaults.
                        item.registerFormat = jO.getInt("registerFormat");
                        item.unitID = jO.getInt("unitID");
                        item.functionID = jO.getInt("functionID");
                        item.refreshTime = jO.getLong("refreshTime");

                    } catch (JSONException e) {
                    }
                    // These keys are required: a missing one throws to the outer catch and ends
                    // the loop. If the second of three entries lacks compareType, only the first
                    // entry is returned.
                    item.compareType = jO.getInt("compareType");
                    item.compareValue1 = jO.getDouble("compareValue1");
                    item.compareValue2 = jO.getDouble("compareValue2");
                    try {
                        item.friendlyName = jO.getString("friendlyName");
                    } catch (JSONException e) {
                        item.friendlyName = "";
                    }
                    list.add(item);
                }
            } catch (JSONException e) {
            }
        }
        return list;
    }

}
