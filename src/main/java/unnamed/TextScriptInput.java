/*
 * Holds one input source of a text script: pin, server, register format, unit, function, decimals,
 * refresh time and value type. It converts lists of these to and from a JSON array string. The two
 * static methods use the same nine keys, and all nine are required when reading.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TextScriptInput {
    public int pin = 0;
    public int pinMode = 1;
    public int serverId = 1;
    public int registerFormat = 100;
    public int unitId = 0;
    public int functionId = 0;
    public int decimals = 0;
    public long refreshTime = 0;
    public int valueType = 0;

    public TextScriptInput() {

    }


    /**
     * Null or empty data gives an empty list. A missing key or a value of the wrong type raises
     * JSONException, which ends the loop, so the returned list holds only the items parsed before
     * the bad one.
     */
    public static ArrayList<TextScriptInput> parseList(String data) {

        ArrayList<TextScriptInput> result = new ArrayList<>();
        if (AppUtils.isNotEmpty(data)) {
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    TextScriptInput item = new TextScriptInput();
                    JSONObject jsonObject = array.getJSONObject(i);

                    item.pin = jsonObject.getInt("pin");
                    item.pinMode = jsonObject.getInt("pinMode");
                    item.serverId = jsonObject.getInt("serverID");
                    item.registerFormat = jsonObject.getInt("registerFormat");
                    item.unitId = jsonObject.getInt("unitID");
                    item.functionId = jsonObject.getInt("functionID");
                    item.decimals = jsonObject.getInt("decimals");
                    // refreshTime is read as a long to match its field, so values beyond the int
                    // range survive a round trip.
                    item.refreshTime = jsonObject.getLong("refreshTime");
                    item.valueType = jsonObject.getInt("valueType");

                    result.add(item);
                }
            } catch (JSONException ignore) {
            }
        }
        return result;
    }


    public static String toJsonString(ArrayList<TextScriptInput> sources) {
        // A null list gives an empty string rather than an empty JSON array.
        if (sources == null) return "";

        JSONArray array = new JSONArray();
        for (int i = 0; i < sources.size(); i++) {
            JSONObject object = new JSONObject();
            TextScriptInput item = sources.get(i);
            try {
                object.put("pin", item.pin);
                object.put("pinMode", item.pinMode);
                object.put("serverID", item.serverId);
                object.put("registerFormat", item.registerFormat);
                object.put("unitID", item.unitId);
                object.put("functionID", item.functionId);
                object.put("decimals", item.decimals);
                object.put("refreshTime", item.refreshTime);
                object.put("valueType", item.valueType);
                array.put(object);

            } catch (JSONException ex) {
                // A failed put prints the stack trace and leaves that item out, while the rest of
                // the list is still written.
                ex.printStackTrace();
            }
        }
        return array.toString();
    }


}
