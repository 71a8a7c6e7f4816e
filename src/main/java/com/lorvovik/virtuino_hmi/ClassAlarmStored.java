/*
 * Holds one stored alarm entry with its ids, time, name, message, symbol, value text, comparison
 * state and value type.
 */
package com.lorvovik.virtuino_hmi;

public class ClassAlarmStored {
    int ID = 0;
    int alarmViewID = 0;
    long alarmTime = 0;
    String name;
    String message;
    String symbol;
    String valueAsText = "";
    int alarmValueType = 0;
    int compareState;

    /**
     * Leaves name, message and symbol null and the numbers at their initial values, while
     * valueAsText starts as an empty string.
     */
    public ClassAlarmStored() {
    }

    public ClassAlarmStored(int ID, int alarmViewID, String name, long alarmTime, String message, String symbol, String valueAsText, int compareState, int alarmValueType) {
        this.ID = ID;
        this.alarmViewID = alarmViewID;
        this.name = name;
        this.alarmTime = alarmTime;
        this.message = message;
        this.valueAsText = valueAsText;
        this.symbol = symbol;
        this.compareState = compareState;
        this.alarmValueType = alarmValueType;
    }
}
