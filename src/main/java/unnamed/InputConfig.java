/*
 * Settings record for one input source: hardware addressing (pin, pin mode, server, register
 * format), chart styling, scale values, recording options and a group of optional settings values,
 * plus JSON conversion of whole lists. The constructor fills defaults. parseList rebuilds a list
 * from a JSON array string, and toJsonArray writes one back using the same key names, so a saved
 * list can be read again. On read, a missing core key stops parsing, while a missing settings key
 * leaves that field at its default.
 */
package unnamed;

import android.graphics.Color;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InputConfig extends BaseSettings {
    public int mode;
    public int inputType;
    public int pin;
    public int pinMode;
    public int serverId;
    public int registerFormat;
    public String filename;
    public int lineColor;
    public int dotColor;
    public int lineThickness;
    public int dotThickness;
    public double startValue;
    public double endValue;
    public String symbol;
    public int decimal;
    public int horizontalLineColor;
    public int scaleTextColor;
    /**
     * Holds ten entries. The constructor seeds 0, 20, 40, 60 and 80, then 0.0000001 for the rest.
     * Both JSON methods handle exactly indices 0–9, as horizontalLine_value0 through
     * horizontalLine_value9.
     */
    public final double[] horizontalLineValues;
    public long refreshTime;
    public int allowUserLoad;
    public int allowUserStopRec;
    public int storeValueIfChanged;
    public double storedDif;
    public String userPathName;
    public int hideState;
    public int inputId;
    public int settingsEnable;
    public int settingsOnConnection;
    public int settingsOptions;
    public int settingsLimit;
    /**
     * Defaults to 15000 and is read and written as a long under settingsRefreshTime.
     */
    public long settingsRefreshTime; 
    public int settingsAverage;
    public int settingsMinEnable;
    public int settingsMaxEnable;
    public int settingsRoundEnable;
    public double settingsMinValue;
    public double settingsMaxValue;
    /**
     * scale, enabled, label and mode are neither written by toJsonArray nor read by parseList, so
     * after a round trip they hold constructor defaults (null, false, empty string, 0).
     */
    public StatDatabase scale;
    public boolean enabled;
    public String description;
    public String label;

    public InputConfig() {
        this.mode = 0;
        this.description = "";
        this.inputType = 0;
        this.pin = 0;
        this.pinMode = 0;
        this.serverId = 0;
        this.registerFormat = 0;
        this.inputId = 0;
        this.filename = "";
        this.userPathName = "";
        this.label = "";
        // Colors are packed ARGB ints from Color.parseColor, and JSON carries them as plain ints.
        this.lineColor = Color.parseColor("#594DB5");
        this.dotColor = Color.parseColor("#1B1164");
        this.lineThickness = 4;
        this.dotThickness = 8;
        this.refreshTime = 3000;
        this.startValue = 0.0d;
        this.endValue = 100.0d;
        this.symbol = "";
        this.decimal = 0;
        this.horizontalLineColor = Color.parseColor("#B0A8EC");
        this.scaleTextColor = Color.parseColor("#7A74A7");
        this.horizontalLineValues = new double[10];
        this.allowUserLoad = 0;
        this.allowUserStopRec = 0;
        this.storeValueIfChanged = 0;
        this.storedDif = 0.0d;
        this.settingsEnable = 1;
        this.settingsOnConnection = 0;
        this.settingsOptions = 0;
        this.settingsLimit = 100;
        this.settingsRefreshTime = 15000;
        this.settingsAverage = 0;
        this.settingsMinEnable = 0;
        this.settingsMaxEnable = 0;
        this.settingsRoundEnable = 0;
        // The float literals widen to the doubles 0.0 and 10000.0.
        this.settingsMinValue = 0.0f;
        this.settingsMaxValue = 10000.0f;
        this.scale = null;
        this.hideState = 0;
        this.enabled = false;

        // Trace: i = 0..4 stores 0, 20, 40, 60, 80, and i = 5..9 stores 0.0000001.
        for (int i = 0; i < 10; i++) {
            double[] dArr = this.horizontalLineValues;
            if (i < 5) {
                dArr[i] = i * 20;
            } else {
                dArr[i] = 0.0000001d;
            }
        }
    }

    /**
     * Returns an empty list when the string fails AppUtils.isNotEmpty. A malformed array, a
     * missing required key or a value that cannot be converted throws into the outer catch and
     * ends the whole loop. Elements already parsed are kept and later ones are dropped: if element
     * 2 of 4 lacks pin, the result holds elements 0 and 1.
     */
    public static ArrayList<InputConfig> parseList(String str) {
        ArrayList<InputConfig> dbList = new ArrayList<>();
        InputConfig dbClass;
        if (AppUtils.isNotEmpty(str)) {
            try {
                int i;
                JSONArray jsonArray = new JSONArray(str);
                for (i = 0; i < jsonArray.length(); i++) {
                    dbClass = new InputConfig();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Each get call throws JSONException when its key is absent or its value
                    // cannot be converted to the requested type.
                    dbClass.description = jsonObject.getString("description");
                    dbClass.inputType = jsonObject.getInt("inputType");
                    dbClass.pin = jsonObject.getInt("pin");
                    dbClass.pinMode = jsonObject.getInt("pinMode");
                    // The keys serverID here and inputID below use an upper-case ID unlike the
                    // field names, and toJsonArray writes the same spellings.
                    dbClass.serverId = jsonObject.getInt("serverID");
                    dbClass.registerFormat = jsonObject.getInt("registerFormat");
                    dbClass.filename = jsonObject.getString("filename");
                    dbClass.lineColor = jsonObject.getInt("lineColor");
                    dbClass.dotColor = jsonObject.getInt("dotColor");
                    dbClass.lineThickness = jsonObject.getInt("lineThickness");
                    dbClass.dotThickness = jsonObject.getInt("dotThickness");
                    dbClass.startValue = jsonObject.getDouble("startValue");
                    dbClass.endValue = jsonObject.getDouble("endValue");
                    dbClass.symbol = jsonObject.getString("symbol");
                    dbClass.decimal = jsonObject.getInt("decimal");
                    dbClass.horizontalLineColor = jsonObject.getInt("horizontalLineColor");
                    dbClass.scaleTextColor = jsonObject.getInt("scaleTextColor");
                    dbClass.allowUserLoad = jsonObject.getInt("allowUserLoad");
                    dbClass.allowUserStopRec = jsonObject.getInt("allowUserStopRec");
                    dbClass.storeValueIfChanged = jsonObject.getInt("storeValueIfChanged");
                    dbClass.refreshTime = jsonObject.getLong("refreshTime");
                    dbClass.storedDif = jsonObject.getDouble("storedDif");
                    dbClass.userPathName = jsonObject.getString("userPathName");
                    dbClass.hideState = jsonObject.getInt("hideState");
                    dbClass.inputId = jsonObject.getInt("inputID");

                    // Optional settings keep their defaults when absent.
                    try {
                        dbClass.settingsOptions = jsonObject.getInt("settingsOptions");
                    } catch (JSONException ignored) {
                    }

                    try {
                        dbClass.settingsEnable = jsonObject.getInt("settingsEnable");
                    } catch (JSONException ignored) {
                    }

                    try {
                        dbClass.settingsLimit = jsonObject.getInt("settingsLimit");
                    } catch (JSONException ignored) {
                    }

                    try {
                        dbClass.settingsRefreshTime = jsonObject.getLong("settingsRefreshTime");
                    } catch (JSONException ignored) {
                    }

                    try {
                        dbClass.settingsAverage = jsonObject.getInt("settingsAverage");
                    } catch (JSONException ignored) {
                    }

                    try {
                        dbClass.settingsOnConnection = jsonObject.getInt("settingsOnConnection");
                    } catch (JSONException ignored) {
                    }

                    try {
                        dbClass.settingsMinEnable = jsonObject.getInt("settingsMinEnable");
                    } catch (JSONException ignored) {
                    }

                    try {
                        dbClass.settingsMaxEnable = jsonObject.getInt("settingsMaxEnable");
                    } catch (JSONException ignored) {
                    }

                    try {
                        dbClass.settingsRoundEnable = jsonObject.getInt("settingsRoundEnable");
                    } catch (JSONException ignored) {
                    }

                    try {
                        dbClass.settingsMinValue = jsonObject.getDouble("settingsMinValue");
                    } catch (JSONException ignored) {
                    }

                    try {
                        dbClass.settingsMaxValue = jsonObject.getDouble("settingsMaxValue");
                    } catch (JSONException ignored) {
                    }

                    // All ten horizontal-line keys are required. If any is missing, this element
                    // is not added and parsing stops.
                    for (int i2 = 0; i2 < 10; i2++) {
                        dbClass.horizontalLineValues[i2] = jsonObject.getDouble("horizontalLine_value" + i2);
                    }

                    // Reached only after every required read succeeds, so a partly filled object
                    // never enters the list.
                    dbList.add(dbClass);
                }
            } catch (Exception ignored) {
            }
        }

        return dbList;
    }

    /**
     * Returns an empty string for a null list but "[]" for an empty one.
     */
    public static String toJsonArray(ArrayList<InputConfig> insourcesList) {
        if (insourcesList == null) {
            return "";
        }

        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < insourcesList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            InputConfig databaseClass = insourcesList.get(i);

            // A JSONException here drops only the current element, because it is added to the
            // array only after every put succeeds; the other elements are still written.
            // JSONObject.put rejects non-finite doubles, so, for example, a NaN startValue omits
            // that element.
            try {
                jsonObject.put("description", databaseClass.description);
                jsonObject.put("inputType", databaseClass.inputType);
                jsonObject.put("pin", databaseClass.pin);
                jsonObject.put("pinMode", databaseClass.pinMode);
                jsonObject.put("serverID", databaseClass.serverId);
                jsonObject.put("registerFormat", databaseClass.registerFormat);
                jsonObject.put("filename", databaseClass.filename);
                jsonObject.put("lineColor", databaseClass.lineColor);
                jsonObject.put("dotColor", databaseClass.dotColor);
                jsonObject.put("lineThickness", databaseClass.lineThickness);
                jsonObject.put("dotThickness", databaseClass.dotThickness);
                jsonObject.put("startValue", databaseClass.startValue);
                jsonObject.put("endValue", databaseClass.endValue);
                jsonObject.put("symbol", databaseClass.symbol);
                jsonObject.put("decimal", databaseClass.decimal);
                jsonObject.put("horizontalLineColor", databaseClass.horizontalLineColor);
                jsonObject.put("scaleTextColor", databaseClass.scaleTextColor);
                jsonObject.put("allowUserLoad", databaseClass.allowUserLoad);
                jsonObject.put("allowUserStopRec", databaseClass.allowUserStopRec);
                jsonObject.put("storeValueIfChanged", databaseClass.storeValueIfChanged);
                jsonObject.put("refreshTime", databaseClass.refreshTime);
                jsonObject.put("storedDif", databaseClass.storedDif);
                jsonObject.put("userPathName", databaseClass.userPathName);
                jsonObject.put("hideState", databaseClass.hideState);
                jsonObject.put("inputID", databaseClass.inputId);
                jsonObject.put("settingsEnable", databaseClass.settingsEnable);
                jsonObject.put("settingsOnConnection", databaseClass.settingsOnConnection);
                jsonObject.put("settingsOptions", databaseClass.settingsOptions);
                jsonObject.put("settingsLimit", databaseClass.settingsLimit);
                jsonObject.put("settingsRefreshTime", databaseClass.settingsRefreshTime);
                jsonObject.put("settingsAverage", databaseClass.settingsAverage);
                jsonObject.put("settingsMinEnable", databaseClass.settingsMinEnable);
                jsonObject.put("settingsMaxEnable", databaseClass.settingsMaxEnable);
                jsonObject.put("settingsRoundEnable", databaseClass.settingsRoundEnable);
                jsonObject.put("settingsMinValue", databaseClass.settingsMinValue);
                jsonObject.put("settingsMaxValue", databaseClass.settingsMaxValue);

                for (int i2 = 0; i2 < 10; i2++) {
                    jsonObject.put("horizontalLine_value" + i2, databaseClass.horizontalLineValues[i2]);
                }

                jsonArray.put(jsonObject);

            } catch (JSONException ignored) {
            }
        }

        // Element order matches list order, so parseList returns the elements in the same
        // sequence.
        return jsonArray.toString();
    }
}
