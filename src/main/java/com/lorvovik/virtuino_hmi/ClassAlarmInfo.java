/*
 * Holds one alarm record: its id and view id, name and time, the server, pin mode and pin it
 * concerns, its duration, theme, option and sound state, and the message, value text, symbol and
 * value type to show. The single constructor assigns every field, overwriting the initial values,
 * including the current-time default of alarmTime.
 */
package com.lorvovik.virtuino_hmi;

public class ClassAlarmInfo {
    int serverID = 1;
    int pinMode = 3;
    int pin = 0;
    long alarmDuration = 0;
    int alarmThemeID = 0;
    int alarmOption = 0;
    String message = "";
    String valueAsText = "";
    int alarmValueType = 0;
    String symbol="";

    int ID = 0;
    int alarmViewID=0;
    long alarmTime=System.currentTimeMillis();
    String name = "";
    int soundDurationState=0;

    public ClassAlarmInfo(int ID, String name, long alarmTime, int serverID, int pinMode, int pin, long alarmDuration, int alarmThemeID, int alarmoption,int soundDurationState, String message,String valueAsText,String symbol,int alarmValueType){
        this.ID=ID;
        this.name=name;
        this.alarmTime=alarmTime;
        this.serverID = serverID;
        this.pinMode = pinMode;
        this.pin = pin;
        this.alarmDuration = alarmDuration;
        this.alarmThemeID = alarmThemeID;
        // The lower-case alarmoption parameter fills alarmOption.
        this.alarmOption = alarmoption;
        this.soundDurationState=soundDurationState;
        this.message=message;
        this.symbol=symbol;
        this.valueAsText=valueAsText;
        this.alarmValueType=alarmValueType;
    }
}
