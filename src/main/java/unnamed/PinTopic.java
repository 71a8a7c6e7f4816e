/*
 * Holds per-pin topic settings and converts lists of them to and from a JSON array text. fromJson
 * reads each array entry one field at a time and keeps a field's default whenever its key is
 * missing or has the wrong type. It also fills the nested converted-value and extra-variable
 * lists. toJson writes the same keys back, but takes "pin" from each entry's position in the list
 * and adds an "ev_pinMode" key that fromJson does not read.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PinTopic {

    public String name = "";
    public String topic = "";
    public int qos = 0;
    public int retained = 0;
    public String topic2 = "";
    public int qos2 = 0;
    public int useDifferentTopic = 0;
    public int pin = 0;
    public int valueType = 0;
    public String prefix = "";
    public String jsonValuePath = "";
    public String jsonDatePath = "";
    public int subscribedByAnother = 0;
    public int supportJson = 0;
    public String pubSuffix = "";
    public String pubJson = "";
    /**
     * The two-argument constructor replaces this list with the caller's own list.
     */
    public ArrayList<ExtraJsonVariable> extraJsonVariables = new ArrayList<ExtraJsonVariable>();
    public ArrayList<ConvertedValue> convertedValues = new ArrayList<ConvertedValue>();


    /**
     * Sets pin and keeps the given list itself as extraJsonVariables, so a change made through
     * either reference is seen by both. The other fields end at the same empty or zero values
     * their initializers give.
     */
    public PinTopic(int pin, ArrayList<ExtraJsonVariable> extraJsonVariables){
        this.name = "";
        this.pin=pin;
        this.topic = "";
        this.qos=0;
        this.retained=0;
        this.topic2 = "";
        this.qos2 = 0;
        this.useDifferentTopic = 0;
        this.valueType = 0;
        this.jsonDatePath = "";
        this.jsonValuePath = "";
        this.subscribedByAnother = 0;
        this.supportJson = 0;
        this.pubJson = "";
        this.pubSuffix = "";
        this.extraJsonVariables = extraJsonVariables;

    }

    /**
     * Returns an empty list for input that AppUtils.isNotEmpty rejects, or that is not a JSON
     * array. If an element is not an object, reading stops and the entries built so far are
     * returned.
     */
    public static ArrayList<PinTopic> fromJson(String json) {
        ArrayList<PinTopic> list = new ArrayList<>();
        if (!AppUtils.isNotEmpty(json)) return list;
        try {
            JSONArray jar = new JSONArray(json);
            for (int ii = 0; ii < jar.length(); ii++) {
                // The no-argument constructor gives each entry fresh, empty convertedValues and
                // extraJsonVariables lists.
                PinTopic pt = new PinTopic();
                JSONObject idObj = jar.getJSONObject(ii);
                try {
                    pt.name = idObj.getString("name");
                } catch (JSONException e) {
                }
                try {
                    pt.pin = idObj.getInt("pin");
                } catch (JSONException e) {
                }
                try {
                    pt.topic = idObj.getString("topic");
                } catch (JSONException e) {
                }
                try {
                    pt.qos = idObj.getInt("qos");
                } catch (JSONException e) {
                }
                try {
                    pt.retained = idObj.getInt("retained");
                } catch (JSONException e) {
                }
                try {
                    pt.topic2 = idObj.getString("topic2");
                } catch (JSONException e) {
                }
                try {
                    pt.qos2 = idObj.getInt("qos2");
                } catch (JSONException e) {
                }
                try {
                    pt.useDifferentTopic = idObj.getInt("useDifferentTopic");
                } catch (JSONException e) {
                }
                try {
                    pt.valueType = idObj.getInt("valueType");
                } catch (JSONException e) {
                }
                try {
                    pt.prefix = idObj.getString("prefix");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    pt.jsonValuePath = idObj.getString("jsonValuePath");
                } catch (JSONException e) {
                }
                try {
                    pt.jsonDatePath = idObj.getString("jsonDatePath");
                } catch (JSONException e) {
                }
                try {
                    // The key is spelled "suscribedByAnother" and must match the key toJson
                    // writes.
                    pt.subscribedByAnother = idObj.getInt("suscribedByAnother");
                } catch (JSONException e) {
                }
                try {
                    pt.supportJson = idObj.getInt("supportJson");
                } catch (JSONException e) {
                }
                try {
                    pt.pubSuffix = idObj.getString("pub_suffix");
                } catch (JSONException e) {
                    pt.pubSuffix = "";
                }
                try {
                    pt.pubJson = idObj.getString("pub_json");
                } catch (JSONException e) {
                    pt.pubJson = "";
                }

                try {
                    // A missing or non-array convertedValueArray leaves the list empty. If an
                    // element is not an object, the rest of that array is skipped, but values
                    // already added stay.
                    JSONArray jArrayValues = idObj.getJSONArray("convertedValueArray");
                    for (int iii = 0; iii < jArrayValues.length(); iii++) {
                        JSONObject idObjV = jArrayValues.getJSONObject(iii);
                        int type = 0;
                        String textValue = "";
                        double value = 0d;
                        try {
                            type = idObjV.getInt("type");
                        } catch (JSONException e) {
                        }
                        try {
                            textValue = idObjV.getString("textValue");
                        } catch (JSONException e) {
                        }
                        try {
                            // getDouble accepts a number or a numeric string; when the key is
                            // missing, value stays 0.0.
                            value = idObjV.getDouble("numberValue");
                        } catch (JSONException e) {
                        }
                        // ConvertedValue takes its arguments in the order value, type, textValue.
                        pt.convertedValues.add(new ConvertedValue(value, type, textValue));
                    }
                } catch (JSONException e) {
                }
                try {
                    // Works like the converted-value loop: a missing array leaves the list empty,
                    // and a bad element stops reading the rest.
                    JSONArray jArrayExtraVars = idObj.getJSONArray("extraJsonVariablesArray");
                    for (int iii = 0; iii < jArrayExtraVars.length(); iii++) {
                        JSONObject idObjV = jArrayExtraVars.getJSONObject(iii);
                        int pin = 0;
                        String jsonValuePath = "";
                        String jsonDatePath = "";
                        try {
                            pin = idObjV.getInt("ev_pin");
                        } catch (JSONException e) {
                        }
                        try {
                            jsonValuePath = idObjV.getString("ev_jsonValuePath");
                        } catch (JSONException e) {
                        }
                        try {
                            jsonDatePath = idObjV.getString("ev_jsonDatePath");
                        } catch (JSONException e) {
                        }
                        // Only ev_pin and the two paths are read; "ev_pinMode", which toJson
                        // writes, is ignored here.
                        pt.extraJsonVariables.add(new ExtraJsonVariable(pin, jsonValuePath, jsonDatePath));
                    }
                } catch (JSONException e) {
                }

                list.add(pt);
            }
            return list;
        } catch (JSONException ex) {
            return list;
        }

    }

    /**
     * Returns "" for null and "[]" for an empty list.
     */
    public static String toJson(ArrayList<PinTopic> pinTopics) {
        if (pinTopics == null) return "";
        JSONArray jArray = new JSONArray();
        for (int ii = 0; ii < pinTopics.size(); ii++) {
            JSONObject jsonObject = new JSONObject();
            PinTopic pt = pinTopics.get(ii);
            // If any put in this block throws, the whole entry is dropped, because jArray.put is
            // the block's last step. put throws for a NaN or infinite number, for example.
            try {
                jsonObject.put("name", pt.name);
                // Writes the list position ii, not pt.pin. fromJson reads it back into pin, so
                // entries return numbered 0, 1, 2 in list order.
                jsonObject.put("pin", ii);
                jsonObject.put("topic", pt.topic);
                jsonObject.put("qos", pt.qos);
                jsonObject.put("retained", pt.retained);
                jsonObject.put("topic2", pt.topic2);
                jsonObject.put("qos2", pt.qos2);
                jsonObject.put("useDifferentTopic", pt.useDifferentTopic);
                jsonObject.put("valueType", pt.valueType);
                jsonObject.put("prefix", pt.prefix);
                jsonObject.put("jsonValuePath", pt.jsonValuePath);
                jsonObject.put("jsonDatePath", pt.jsonDatePath);
                jsonObject.put("suscribedByAnother", pt.subscribedByAnother);
                jsonObject.put("supportJson", pt.supportJson);
                jsonObject.put("pub_suffix", pt.pubSuffix);
                jsonObject.put("pub_json", pt.pubJson);
                JSONArray jsonArrayValues = new JSONArray();
                for (int iii = 0; iii < pt.convertedValues.size(); iii++) {
                    JSONObject jsonObjectV = new JSONObject();
                    ConvertedValue cv = pt.convertedValues.get(iii);
                    jsonObjectV.put("type", cv.type);
                    jsonObjectV.put("textValue", cv.textValue);
                    jsonObjectV.put("numberValue", cv.numberValue);
                    jsonArrayValues.put(jsonObjectV);
                }
                jsonObject.put("convertedValueArray", jsonArrayValues);

                JSONArray jsonArrayExtraVariables = new JSONArray();
                for (int iii = 0; iii < pt.extraJsonVariables.size(); iii++) {
                    JSONObject jsonObjectV = new JSONObject();
                    ExtraJsonVariable ev = pt.extraJsonVariables.get(iii);
                    // ev_pinMode is written, but fromJson does not read it back.
                    jsonObjectV.put("ev_pinMode", ev.pinMode);
                    jsonObjectV.put("ev_pin", ev.pin);
                    jsonObjectV.put("ev_jsonValuePath", ev.jsonValuePath);
                    jsonObjectV.put("ev_jsonDatePath", ev.jsonDatePath);
                    jsonArrayExtraVariables.put(jsonObjectV);
                }
                jsonObject.put("extraJsonVariablesArray", jsonArrayExtraVariables);
                jArray.put(jsonObject);
            } catch (JSONException ex) {
            }
        }
        return jArray.toString();
    }

    /**
     * Fields keep their initializer values, and both lists start new and empty.
     */
    public PinTopic() {
    }

}
