/*
 * Settings for one pin or register, with field defaults, plus a parser that turns JSON array text
 * into a list of them.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PinConfig extends BaseSettings {
    public int registerId = -1;
    public int pin = 0;
    public int pinMode = -1;
    public int serverId = 1;
    public int registerFormat = 100;
    public double minValue = 0.0d;
    public double maxValue = 0.0d;
    public int decimal = 2;
    public int uploadIfChanged = 0;
    public String description = "";
    /**
     * The changeThreshold and selected fields are not read by parseList, so parsed entries keep
     * these defaults.
     */
    public double changeThreshold = 1.0E-7d;
    public boolean selected = false;
    public int variablePin = 0;

    public static ArrayList<PinConfig> parseList(String jsonData) {
        ArrayList<PinConfig> list = new ArrayList<>();
        // When AppUtils.hasText rejects the input, an empty list is returned and no parsing is
        // attempted.
        if (AppUtils.hasText(jsonData)) {
            try {
                JSONArray array = new JSONArray(jsonData);
                // Each element must supply all eleven keys with matching types. A missing key or a
                // bad value throws, the catch drops the error, and only the entries parsed before
                // it are returned. For example, a failure at index 2 leaves two entries.
                for(int i = 0; i < array.length(); i++){
                    PinConfig register = new PinConfig();
                    JSONObject jsonObj = array.getJSONObject(i);
                    register.registerId = jsonObj.getInt("ID");
                    register.pin = jsonObj.getInt("pin");
                    register.pinMode = jsonObj.getInt("pinMode");
                    register.serverId = jsonObj.getInt("serverID");
                    register.registerFormat = jsonObj.getInt("registerFormat");
                    register.minValue = jsonObj.getDouble("minValue");
                    register.maxValue = jsonObj.getDouble("maxValue");
                    register.decimal = jsonObj.getInt("decimal");
                    register.uploadIfChanged = jsonObj.getInt("uploadIfChanged");
                    register.description = jsonObj.getString("description");
                    register.variablePin = jsonObj.getInt("variablePin");
                    list.add(register);
                }

            } catch (Exception e) {
            }
        }
        return list;

    }
}
