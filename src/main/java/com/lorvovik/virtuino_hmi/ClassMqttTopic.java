/*
 * Holds one MQTT topic mapping (topic strings, QoS and retain values, JSON path strings, a list of
 * value conversions and a list of extra JSON variables) and serializes whole lists of them.
 * mqttVariableListToJsonString writes one JSON object per topic into an array, nesting
 * convertedValueArray and extraJsonVariablesArray inside each. jsonStringToMqttVariableList
 * rebuilds a list from such an array, starting each topic from the no-argument constructor and
 * overwriting each field whose key parses. The nested arrays are read by adding to the lists that
 * the field initializers create, so each topic needs its own fresh object.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassMqttTopic {

    public String name="";
    public String topic="";
    int qos=0;
    int retained=0;
    public String topic2="";
    public int qos2=0;
    public int useDifferentTopic=0;
    public int pin=0;
    public int valueType=0;
    public double tempValue=0;
    public String prefix="";

    String jsonValuePath="";
    String jsonDatePath="";
    int suscribedByAnother=0;
    int supportJson=0;
    String pub_suffix="";
    String pub_json="";

    /**
     * Both lists start empty so the reader can add to them at once; the full constructor replaces
     * extraJsonVariables with the caller's list itself, not a copy, so later changes through
     * either reference are shared.
     */
    ArrayList<ClassMqttTopic_extraJsonVariables> extraJsonVariables = new ArrayList<>();
    public ArrayList<ClassValueConvertedItem> convertedValuesList = new ArrayList<>();

    /**
     * Leaves every field at its initializer; the reader depends on this for the value of any key
     * it cannot read.
     */
    public ClassMqttTopic() {}


    /**
     * prefix, tempValue and convertedValuesList are not parameters here and keep their
     * initializers.
     */
    public ClassMqttTopic(
            String name_,
            int pin_,
            String topic_,
            int qos_,
            int retained_,
            String topic2_,
            int qos2_,
            int useDufferentTopic_,
            int valueType_,
            String jsonValuePath_,
            String jsonDatePath_,
            int suscribedByAnother_,
            int supportJson_,
            String pub_suffix_,
            String pub_json_,
            ArrayList<ClassMqttTopic_extraJsonVariables> extraJsonVariables_) {
        name=name_;
        pin=pin_;
        topic=topic_;
        qos=qos_;
        retained=retained_;
        topic2=topic2_;
        qos2=qos2_;
        useDifferentTopic=useDufferentTopic_;
        valueType=valueType_;
        jsonValuePath=jsonValuePath_;
        jsonDatePath=jsonDatePath_;
        suscribedByAnother=suscribedByAnother_;
        supportJson=supportJson_;
        pub_json=pub_json_;
        pub_suffix=pub_suffix_;
        extraJsonVariables=extraJsonVariables_;
    }



    /**
     * Null gives an empty string. The stored pin is the list index i, not topic.pin, so topics at
     * positions 0, 1, 2 holding pins 7, 2, 9 are written with pins 0, 1, 2 and read back that way;
     * tempValue is not written at all.
     */
    public static String mqttVariableListToJsonString(ArrayList<ClassMqttTopic> mqttTopics) {

        if (mqttTopics==null) return "";

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mqttTopics.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            ClassMqttTopic topic=mqttTopics.get(i);
            // A JSONException anywhere in one topic skips its jsonArray.put, so that topic is left
            // out while the following topics are still written.
            try {
                jsonObject.put("name", topic.name);
                jsonObject.put("pin", i);
                jsonObject.put("topic", topic.topic);
                jsonObject.put("qos", topic.qos);
                jsonObject.put("retained", topic.retained);
                jsonObject.put("topic2", topic.topic2);
                jsonObject.put("qos2", topic.qos2);
                jsonObject.put("useDifferentTopic", topic.useDifferentTopic);
                jsonObject.put("valueType", topic.valueType);
                jsonObject.put("prefix", topic.prefix);
                jsonObject.put("jsonValuePath", topic.jsonValuePath);
                jsonObject.put("jsonDatePath", topic.jsonDatePath);
                jsonObject.put("suscribedByAnother", topic.suscribedByAnother);
                jsonObject.put("supportJson", topic.supportJson);
                jsonObject.put("pub_suffix", topic.pub_suffix);
                jsonObject.put("pub_json", topic.pub_json);

                JSONArray convertedValuesArray = new JSONArray();
                for (int j = 0; j < topic.convertedValuesList.size(); j++) {
                    JSONObject jsonObjectC = new JSONObject();
                    ClassValueConvertedItem item= topic.convertedValuesList.get(j);
                    jsonObjectC.put("type", item.type);
                    jsonObjectC.put("textValue", item.textValue);
                    jsonObjectC.put("numberValue", item.numberValue);
                    convertedValuesArray.put(jsonObjectC);
                }
                jsonObject.put("convertedValueArray", convertedValuesArray);

                JSONArray extraJsonVariablesArray = new JSONArray();
                for (int j = 0; j < topic.extraJsonVariables.size(); j++) {
                    JSONObject jsonObjectB = new JSONObject();
                    ClassMqttTopic_extraJsonVariables item= topic.extraJsonVariables.get(j);
                    // ev_pinMode is written here, but the reader never reads it back.
                    jsonObjectB.put("ev_pinMode", item.pinMode);
                    jsonObjectB.put("ev_pin", item.pin);
                    jsonObjectB.put("ev_jsonValuePath", item.jsonValuePath);
                    jsonObjectB.put("ev_jsonDatePath", item.jsonDatePath);
                    extraJsonVariablesArray.put(jsonObjectB);
                }
                jsonObject.put("extraJsonVariablesArray", extraJsonVariablesArray);
                jsonArray.put(jsonObject);
            } catch (JSONException e ) {}
        }
        return jsonArray.toString();
    }




    /**
     * Never returns null; input rejected by PublicVoids.isJSONValid gives an empty list.
     */
    public static ArrayList<ClassMqttTopic> jsonStringToMqttVariableList(String jsonString) {
        ArrayList<ClassMqttTopic> mqttTopics = new ArrayList<>();

        if (PublicVoids.isJSONValid(jsonString)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(jsonString);
                // The single outer try means an element that is not a JSON object ends the loop,
                // keeping the topics already added; for example [{...},5,{...}] returns only the
                // first topic.
                for (int i = 0; i < jsonArray.length(); i++) {
                    ClassMqttTopic topic=new ClassMqttTopic();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    try {topic.name = jsonObject.getString("name");} catch (JSONException e) {}
                    try {topic.pin = jsonObject.getInt("pin");} catch (JSONException e) {}
                    try {topic.topic = jsonObject.getString("topic");} catch (JSONException e) {}
                    try {topic.qos = jsonObject.getInt("qos");} catch (JSONException e) {}
                    try {topic.retained = jsonObject.getInt("retained");} catch (JSONException e) {}
                    try {topic.topic2 = jsonObject.getString("topic2");} catch (JSONException e) {}
                    try {topic.qos2 = jsonObject.getInt("qos2");} catch (JSONException e) {}
                    try {topic.useDifferentTopic = jsonObject.getInt("useDifferentTopic");} catch (JSONException e) {}
                    try {topic.valueType = jsonObject.getInt("valueType");} catch (JSONException e) {}
                    try {topic.prefix = jsonObject.getString("prefix");} catch (JSONException e) {e.printStackTrace();}
                    try {topic.jsonValuePath = jsonObject.getString("jsonValuePath");} catch (JSONException e) {}
                    try {topic.jsonDatePath = jsonObject.getString("jsonDatePath");} catch (JSONException e) {}
                    try {topic.suscribedByAnother = jsonObject.getInt("suscribedByAnother");} catch (JSONException e) {}
                    try {topic.supportJson = jsonObject.getInt("supportJson");} catch (JSONException e) {}
                    // Resetting to "" on failure gives the same result as the silent skip of the
                    // other fields, since "" is also the initializer.
                    try {topic.pub_suffix = jsonObject.getString("pub_suffix");} catch (JSONException e) {topic.pub_suffix="";}
                    try {topic.pub_json = jsonObject.getString("pub_json");} catch (JSONException e) {topic.pub_json="";}

                    // A missing convertedValueArray or extraJsonVariablesArray only leaves that
                    // list empty; inside either one, a bad sub-key falls back to 0 or "", while a
                    // non-object element ends that inner loop and keeps the items read so far.
                    try {
                        JSONArray jsonArrayC = jsonObject.getJSONArray("convertedValueArray");
                        for (int j = 0; j < jsonArrayC.length(); j++) {
                            JSONObject jsonObjectC = jsonArrayC.getJSONObject(j);
                            int type = 0;String textValue = ""; double numberValue = 0;
                            try {type = jsonObjectC.getInt("type");} catch (JSONException e) {}
                            try {textValue = jsonObjectC.getString("textValue");} catch (JSONException e) {}
                            try {numberValue = jsonObjectC.getDouble("numberValue");} catch (JSONException e) {}
                            topic.convertedValuesList.add(new ClassValueConvertedItem( type, textValue,  numberValue));
                        }
                    } catch (JSONException e) {}

                    try {
                        JSONArray jsonArrayB = jsonObject.getJSONArray("extraJsonVariablesArray");
                        for (int j = 0; j < jsonArrayB.length(); j++) {
                            JSONObject jsonObjectB = jsonArrayB.getJSONObject(j);
                            int pin=0;
                            String jsonValuePath="";
                            String jsonDatePath="";
                            try {pin = jsonObjectB.getInt("ev_pin");} catch (JSONException e) {}
                            try {jsonValuePath = jsonObjectB.getString("ev_jsonValuePath");} catch (JSONException e) {}
                            try {jsonDatePath = jsonObjectB.getString("ev_jsonDatePath");} catch (JSONException e) {}
                            // Only ev_pin and the two path strings come from the JSON; the other
                            // constructor arguments are the fixed values 0, 300 and 0 for every
                            // item.
                            topic.extraJsonVariables.add(new ClassMqttTopic_extraJsonVariables( 0,300, pin, jsonValuePath,  jsonDatePath,0));
                        }
                    } catch (JSONException e) {}
                    // The topic is added only after both nested arrays are processed, so it is
                    // kept even when either of them failed to read.
                    mqttTopics.add(topic);
                }
            } catch (JSONException e1) {}
        }
        return mqttTopics;
    }



}
