package com.lorvovik.virtuino_hmi;

/**
 * One alarm rule of a widget (widgetID): the compare state and values (0 "=", 1 "!=", 2 ">=",
 * 3 "<=", 4 ">", 5 "<" against value1; 6 in range and 7 out of range value1..value2), the sound
 * it plays and for how long (milliseconds), and what the user may change. Edited by
 * ClassSelectorAlarmItem and listed by ListAdapterAlarmItem.
 */
public class ClassAlarm {
    public int ID = -1;
    public int widgetID = -1;
    public String name = "";
    public String message = "";
    public String symbol = "";
    public int decimal = 0;
    public int compareState = 0;
    public double value1 = 0;
    public double value2 = 0;
    public int soundID = 0;
    public int priority = 0;
    public int soundDurationState = 0;
    public long soundDuration = 0;
    public int onConnectDisable = 0;
    public int allowUserChangeValue = 0;
    public int allowUserChangeOnOff = 0;
    public int onOffStatus = 1;

    public ClassAlarm() {
    }
}
