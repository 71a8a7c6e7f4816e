/*
 * Holds the settings for one extra value taken from a JSON payload: a server, pin mode and pin,
 * two JSON paths, a value type and a list of converted values. The defaults are serverID 1,
 * pinMode 300, pin -1, empty paths and type 0.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

public class ClassMqttTopic_extraJsonVariables {

    public int serverID = 1;
    public int pinMode = 300;
    public int pin = -1;
    public String jsonValuePath = "";
    public String jsonDatePath = "";
    public int valueType = 0;
    public ArrayList<ClassValueConvertedItem> convertedValuesList = new ArrayList<>();

    public ClassMqttTopic_extraJsonVariables(){}
    /**
     * Sets only the six scalar fields; convertedValuesList stays the empty list created by its
     * initializer.
     */
    public ClassMqttTopic_extraJsonVariables(int serverID,int pinMode,int pin, String jsonValuePath,String jsonDatePath,int valueType ){
        this.serverID  = serverID;
        this.pinMode  = pinMode;
        this.pin  = pin;
        this.jsonValuePath  = jsonValuePath;
        this.jsonDatePath  = jsonDatePath;
        this.valueType  = valueType;
    }

}
