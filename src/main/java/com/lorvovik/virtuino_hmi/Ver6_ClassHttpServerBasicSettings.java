/*
 * Converts between JSON text and the app's settings and value objects, and holds one HTTP server's
 * connection settings with default values. Each parser creates a fresh default object, then
 * overwrites its fields key by key inside a try block that swallows errors. A missing or mistyped
 * key therefore stops parsing there, leaving a partly filled object. Each writer builds a
 * JSONObject and returns its text; a JSONException is printed and the keys put so far are kept.
 * Writer and parser pairs must use the same keys, e.g. "dateType" for item variables but "type"
 * for date formats.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ver6_ClassHttpServerBasicSettings {

    long defaultInterval = 10000;
    String IP = "192.168.1.150";
    String alternativeIP = "";
    int port = 80;
    int alternativePort = 0;
    int ID = 0;
    String apiKey = "1234";
    String nickName = "Http IoT platform or Device";
    int enableDisableStatus = 0;

    int serverStatusPin = 0;
    /**
     * Defaults to -1, unlike serverStatusPin which defaults to 0.
     */
    int lastSuccesfullConnectionPin = -1;

    long connectionTimeOut = 10000;
    int allowUserMakeChanges = 1;


    /**
     * Both keys are read before either field is assigned, so on any failure the result is a fresh
     * default ClassValue, never a half-filled one; null input also gives a default.
     */
    public static Ver6_Variable.ClassValue JsonTextToValue(String jsonText) {
        if (jsonText == null) return new Ver6_Variable.ClassValue();
        Ver6_Variable.ClassValue valueItem = new Ver6_Variable.ClassValue();

        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            String value = jsonObject.getString("value");
            long date = jsonObject.getLong("date");

            valueItem.value = value;
            valueItem.date = date;
        } catch (JSONException err) {
            valueItem = new Ver6_Variable.ClassValue();
        } catch (Exception err) {
            valueItem = new Ver6_Variable.ClassValue();
        }
        return valueItem;
    }

    /**
     * Produces {"value":...,"date":...}, which JsonTextToValue reads back. An Android JSONObject
     * drops a key put with a null value, and such text then parses back to a default ClassValue.
     */
    public static String ValueToJsonText(String value, long date) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", value);
            jsonObject.put("date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();

    }

    /**
     * Same keys as the two-argument overload, taken from an existing ClassValue.
     */
    public static String ValueToJsonText(Ver6_Variable.ClassValue vallueItem) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", vallueItem.value);
            jsonObject.put("date", vallueItem.date);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();

    }


    /**
     * Fields are set in key order, so if "dateType" is missing or not numeric, labelPath keeps the
     * parsed text and the remaining fields keep their new-object values.
     */
    public static RequestProperties.JsonItemVariable getJsonItemVariableFromJson(String jsonText) {
        RequestProperties.JsonItemVariable jsonItemVariable = new RequestProperties.JsonItemVariable();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            jsonItemVariable.labelPath = jsonObject.getString("label");
            jsonItemVariable.type = jsonObject.getInt("dateType");
            jsonItemVariable.customFormat = jsonObject.getString("customFormat");

        } catch (Exception err) {
        }
        return jsonItemVariable;
    }

    /**
     * Returns an empty string on any error instead of JSON text, which the matching parser cannot
     * read back.
     */
    public static String getJsonTextFormJsonItemVariable(RequestProperties.JsonItemVariable jsonItemVariable) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("label", jsonItemVariable.labelPath);
            jsonObject.put("dateType", jsonItemVariable.type);
            jsonObject.put("customFormat", jsonItemVariable.customFormat);
            return jsonObject.toString();
        } catch (Exception err) {
            return "";
        }

    }

    /**
     * Same partial-fill behaviour as the JSON item parser, across four keys starting with
     * "prefix".
     */
    public static RequestProperties.TextItemVariable getTextItemVariableFromJson(String jsonText) {
        RequestProperties.TextItemVariable textItemVariable = new RequestProperties.TextItemVariable();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            textItemVariable.prefix = jsonObject.getString("prefix");
            textItemVariable.suffix = jsonObject.getString("suffix");
            textItemVariable.type = jsonObject.getInt("dateType");
            textItemVariable.customFormat = jsonObject.getString("customFormat");

        } catch (Exception err) {
        }
        return textItemVariable;
    }

    public static String getJsonTextFormTextItemVariable(RequestProperties.TextItemVariable textItemVariable) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("prefix", textItemVariable.prefix);
            jsonObject.put("suffix", textItemVariable.suffix);
            jsonObject.put("dateType", textItemVariable.type);
            jsonObject.put("customFormat", textItemVariable.customFormat);
            return jsonObject.toString();
        } catch (Exception err) {
            return "";
        }

    }

    /**
     * Null input gives null rather than "{}"; the thirteen keys written here are the ones
     * jsonStringToHttpServerSettings reads.
     */
    public static String HttpServerSettingsToJsonString(Ver6_ClassHttpServerBasicSettings httpItem) {
        if (httpItem == null) return null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ID", httpItem.ID);
            jsonObject.put("nickName", httpItem.nickName);
            jsonObject.put("IP", httpItem.IP);
            jsonObject.put("alternativeIP", httpItem.alternativeIP);
            jsonObject.put("port", httpItem.port);
            jsonObject.put("alternativePort", httpItem.alternativePort);
            jsonObject.put("apiKey", httpItem.apiKey);
            jsonObject.put("defaultInterval", httpItem.defaultInterval);
            jsonObject.put("enableDisableStatus", httpItem.enableDisableStatus);
            jsonObject.put("connectionTimeOut", httpItem.connectionTimeOut);
            jsonObject.put("serverStatusPin", httpItem.serverStatusPin);
            jsonObject.put("allowUserMakeChanges", httpItem.allowUserMakeChanges);
            jsonObject.put("lastSuccesfullConnectionPin", httpItem.lastSuccesfullConnectionPin);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Parsing stops at the first missing or mistyped key. For example, JSON lacking
     * "alternativeIP" sets ID, nickName and IP, while port stays 80 and apiKey stays "1234".
     * allowUserMakeChanges is read before serverStatusPin, so a failure on it also leaves both
     * pins at their defaults.
     */
    public static Ver6_ClassHttpServerBasicSettings jsonStringToHttpServerSettings(String jsonServerSettings) {
         Ver6_ClassHttpServerBasicSettings serverSettings = new Ver6_ClassHttpServerBasicSettings();

        try {
            JSONObject jsonObject = new JSONObject(jsonServerSettings);
            serverSettings.ID = jsonObject.getInt("ID");
            serverSettings.nickName = jsonObject.getString("nickName");
            serverSettings.IP = jsonObject.getString("IP");
            serverSettings.alternativeIP = jsonObject.getString("alternativeIP");
            serverSettings.port = jsonObject.getInt("port");
            serverSettings.alternativePort = jsonObject.getInt("alternativePort");
            serverSettings.apiKey = jsonObject.getString("apiKey");
            serverSettings.defaultInterval = jsonObject.getLong("defaultInterval");
            serverSettings.enableDisableStatus = jsonObject.getInt("enableDisableStatus");
            serverSettings.connectionTimeOut = jsonObject.getLong("connectionTimeOut");
            serverSettings.allowUserMakeChanges = jsonObject.getInt("allowUserMakeChanges");
            serverSettings.serverStatusPin = jsonObject.getInt("serverStatusPin");
            serverSettings.lastSuccesfullConnectionPin = jsonObject.getInt("lastSuccesfullConnectionPin");
        } catch (Exception e) {
        }

        return serverSettings;
    }

    /**
     * The JSON library rejects NaN or infinite doubles, so such an addStuff or multiStuff leaves
     * that key and any later key out of the text.
     */
    public static String ValueConverterToJsonText(Ver6_Variable.ClassValueConverter valueConverter) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("converterType", valueConverter.converterType);
            jsonObject.put("addStuff", valueConverter.addStuff);
            jsonObject.put("multiStuff", valueConverter.multiStuff);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * A failure keeps converterType 0, addStuff 0 and multiStuff 1 for any key not yet read.
     */
    public static Ver6_Variable.ClassValueConverter JsonTextToValueConverter(String jsonText) {
         Ver6_Variable.ClassValueConverter valueConverter = new Ver6_Variable.ClassValueConverter();

        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            valueConverter.converterType = jsonObject.getInt("converterType");
            valueConverter.addStuff = jsonObject.getDouble("addStuff");
            valueConverter.multiStuff = jsonObject.getDouble("multiStuff");

        } catch (Exception e) {
        }


        return valueConverter;

    }

    /**
     * Elements are appended one at a time, so a bad element keeps the ones before it. For example,
     * if the second of three objects lacks "value", the list holds one filter.
     */
    public static ArrayList<Ver6_Variable.VariableFilter> JsonToFilterList(String jsonText) {
        ArrayList<Ver6_Variable.VariableFilter> filterList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonText);
            for (int i = 0; i < jsonArray.length(); i++) {
                 Ver6_Variable.VariableFilter variableFilter = new Ver6_Variable.VariableFilter();
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                variableFilter.compareType = jsonObject.getInt("compareType");
                variableFilter.value = jsonObject.getString("value");
                filterList.add(variableFilter);
            }
        } catch (Exception e) {}

        return filterList;
    }

    /**
     * Writes one {"compareType","value"} object per filter, in list order, as JsonToFilterList
     * expects.
     */
    public static String filterListToJson(ArrayList<Ver6_Variable.VariableFilter> variableFilterList) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < variableFilterList.size(); i++) {
                 Ver6_Variable.VariableFilter variableFilter = variableFilterList.get(i);
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("compareType", variableFilter.compareType);
                jsonObject.put("value", variableFilter.value);
                jsonArray.put(jsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * A failure keeps enable 0 and an empty equation for any key not yet read.
     */
    public static Ver6_Variable.ClassScript JsonTextToScript(String jsonText) {
         Ver6_Variable.ClassScript script = new Ver6_Variable.ClassScript();

        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            script.enable = jsonObject.getInt("enable");
            script.equation = jsonObject.getString("equation");

        } catch (Exception e) {
        }


        return script;
    }

    public static String ScriptToJsonText(Ver6_Variable.ClassScript script) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("enable", script.enable);
            jsonObject.put("equation", script.equation);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Uses the key "type" here, while the item-variable parsers use "dateType" for their type
     * field.
     */
    public static  Ver6_Variable.ClassDateFormatSettings JsonTextToDateFormatSettings(String jsonText) {
         Ver6_Variable.ClassDateFormatSettings dateFormato = new  Ver6_Variable.ClassDateFormatSettings();

        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            dateFormato.dateFormatType = jsonObject.getInt("type");
            dateFormato.customFormat = jsonObject.getString("customFormat");
        } catch (Exception e) {
        }

        return dateFormato;

    }

    /**
     * Writes "type" and "customFormat", matching JsonTextToDateFormatSettings.
     */
    public static String DateFormatSettingsToJsonText( Ver6_Variable.ClassDateFormatSettings dateFormato) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", dateFormato.dateFormatType);
            jsonObject.put("customFormat", dateFormato.customFormat);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();

    }


}
