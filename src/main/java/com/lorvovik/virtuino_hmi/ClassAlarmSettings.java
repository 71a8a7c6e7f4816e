/*
 * Holds three alarm settings, a state flag, a mute flag and a maximum duration, all set together
 * by the constructor.
 */
package com.lorvovik.virtuino_hmi;

public class ClassAlarmSettings {
    int alarmState = 1;
    int alarmMute=0;
    long alarmMaxDuration = 60;

    public ClassAlarmSettings(int alarmState, int alarmMute, long alarmMaxDuration) {
        this.alarmState=alarmState;
        this.alarmMute=alarmMute;
        this.alarmMaxDuration=alarmMaxDuration;
    }
}
