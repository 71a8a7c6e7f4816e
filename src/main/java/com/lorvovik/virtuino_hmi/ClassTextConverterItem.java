/*
 * Describes a text conversion for one pin of one server: prefix, suffix, value type and a list of
 * converted values. The no-argument constructor keeps the defaults of server 1, pin mode 300, pin
 * -1 and value type 0. The list starts empty in both constructors.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

public class ClassTextConverterItem {

    public int serverID = 1, pinMode = 300, pin = -1, valueType = 0;
    public String prefix = "";
    public String suffix = "";
    public ArrayList<ClassValueConvertedItem> convertedValuesList =  new ArrayList<>();

    public ClassTextConverterItem(int serverID, int pinMode,int pin, String prefix, String suffix, int valueType) {
        this.serverID = serverID;
        this.pinMode = pinMode;
        this.pin = pin;
        this.prefix = prefix;
        this.suffix = suffix;
        this.valueType = valueType;
    }

    public ClassTextConverterItem() {
    }


}
