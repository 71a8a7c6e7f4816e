/*
 * Holds an alarm widget's settings in groups: the compared pin, the alarm condition and sound, an
 * optional pin that supplies the threshold, SMS and email sending, a pin that disables or hides
 * it, and its colours and text layout. A new widget starts with the defaults below. clone() gives
 * the copy its own command list.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * Plain data holder for an alarm widget (type 39000), stored in the alarmView table: the pin it
 * compares, its threshold, the notifications it may send and how it is drawn. Times are in
 * milliseconds.
 */
public class ClassComponentAlarmView extends ClassComponentBase {
    public int ID = -1;
    /**
     * Read when the object is built, so a new widget starts on the panel that is active at that
     * moment.
     */
    public int panelID = ActivityMain.getActivePanelID();
    public int viewOrder = 0;
    public double x = 0;
    public double y = 0;
    public int sizeX = 200;
    public int sizeY = 60;
    public String description = "";
    //---- compared pin
    public int serverID = 0;
    public int pinMode = -1;
    public int pin = 0;
    public int registerFormat = 100;
    public int unitID = 0;
    public int functionID = 0;
    public long refreshTime = 0;
    public long refreshTime2 = 0;
    public double multiplier = 1;
    //---- alarm
    public String name = "";
    public String message = "";
    public String symbol = "";
    public int decimal = 0;
    public int compareState = 0;
    public double value1 = 0;
    public int valueType = 0;
    public String textAlarmValue = "";
    public int alarmFunction = 1;
    public int onOffStatus = 1;
    public int displayStatus = 0;
    public String displayText = "";
    public int priority = 0;
    public int soundID = 0;
    public long soundDuration = 0;
    public int soundDurationState = 0;
    public int onConnectDisable = 0;
    public int isDigitalInput = 0;
    /**
     * Default 1000 ms, that is one second.
     */
    public long longClickTime = 1000;
    public int allowUserChangeValue = 0;
    //---- threshold pin
    public int valueServerID = 0;
    public int valuePinMode = -1;
    public int valuePin = 0;
    public int valueRegisterFormat = 100;
    //---- sms, email
    public int smsFunction = 0;
    public int smsOnOff = 0;
    public long smsDelay = 0;
    public int smsSendState = 0;
    public int allowUserToSendSMS = 0;
    /**
     * Default 10000 ms, that is ten seconds.
     */
    public long smsDelayAfterSend = 10000;
    public int emailFunction = 0;
    public int emailOnOff = 0;
    public long emailDelay = 0;
    //---- disable pin
    public int disableServerID = 0;
    public int disabledPinMode = -1;
    public int disabledPin = 0;
    public int registerFormatDisabled = 100;
    public double disabledState_disabled = 1;
    public double disabledState_hidden = 2;
    public int alwaysHide = 0;
    //---- look
    public int colorBackgroundNormal = Color.DKGRAY;
    public int colorBackgroundActive = Color.RED;
    public int colorBackgroundDisabled = Color.GRAY;
    public int colorBorder = Color.WHITE;
    public int colorTextNormal = Color.WHITE;
    public int colorTextActive = Color.WHITE;
    public int colorTextDisabled = Color.LTGRAY;
    public int border = 0;
    public int roundCorners = 0;
    public int align = 0;
    public int fontID = 0;
    public int fontStyle = 0;
    public double textHeight = 0.5;
    public double textX = 0.5;
    public double textY = 0.5;
    public ArrayList<ClassCommand> commandsList = new ArrayList<>();

    public ClassComponentAlarmView() {
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The inherited clone copies every field as it is, so at this point the copy still points
        // at this widget's command list.
        ClassComponentAlarmView item = (ClassComponentAlarmView) super.clone();
        // A new list of the same commands lets the copy add or remove commands without changing
        // the original's list. The command objects themselves stay shared between the two.
        item.commandsList = new ArrayList<>(commandsList);
        return item;
    }
}
