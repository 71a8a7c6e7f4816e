/*
 * Holds the settings of a pin list with their starting values. serialize turns a list of
 * TextConverterItem into a JSON array string, with one object per item holding serverID, pinMode,
 * pin, prefix, suffix and valueType. An empty list gives "[]".
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PinListConfig extends BaseSettings {
    public int selectedId = -1;
    public int pinMode = 1;
    public int pin = 0;
    public int valueType = 0;
    public double scaleMin = 0.0;
    public double scaleOffset = 0.000;
    public double graphWidth = 200;
    public double graphHeight = 60;
    public int sampleRate = 1;
    public int port = 1010;
    public int unitIndex = 0;
    public int maxPoints = 100;
    public int offset = 0;
    public int precision = 3;
    public long lastUpdate = 0;
    public int sortIndex = 0;
    public int count = 0;
    /**
     * Starts as an empty list, never null.
     */
    public ArrayList<TextConverterItem> entries = new ArrayList<>();

    public static String serialize(ArrayList<TextConverterItem> items) {
        JSONArray result = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = new JSONObject();
            TextConverterItem entry = items.get(i);
            try {
                item.put("serverID", entry.serverID);
                item.put("pinMode", entry.pinMode);
                item.put("pin", entry.pin);
                item.put("prefix", entry.prefix);
                item.put("suffix", entry.suffix);
                item.put("valueType", entry.valueType);
                // Added only after all six puts succeed, so an item that throws JSONException is
                // logged and left out entirely rather than added half-filled.
                result.put(item);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        return result.toString();
    }
}
