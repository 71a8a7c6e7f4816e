package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

/**
 * Plain data holder for an advanced timer (type 24000), stored in the timerAdvanced table: the
 * input pin that starts it, the output pin it switches, its timer type and the optional pins
 * that give its times, show its counting time and pause it. Times are in milliseconds.
 */
public class ClassComponentTimerAdvanced extends ClassComponentBase {
    public int ID = -1;
    public int panelID = ActivityMain.getActivePanelID();
    public int viewOrder = 0;
    public double x = 0;
    public double y = 0;
    public int sizeX = 200;
    public int sizeY = 0;
    public String description = "";
    //---- input (the table's column is inputServerID)
    public int inputPin = 0;
    public int inputPinMode = -1;
    public int inputPinServerID = 0;
    public int registerFormatInput = 100;
    public int unitID_input = 0;
    public int functionID_input = 0;
    public int inputPinOnState = 0;
    public double inputPinValue1 = 1;
    public double inputPinValue2 = 0;
    //---- output
    public int outputPin = 0;
    public int outputPinMode = -1;
    public int outputPinServerID = 0;
    public int registerFormatOutput = 100;
    public int unitID_output = 0;
    public int functionID_output = 0;
    public double outputValueON = 1;
    public double outputValueOFF = 0;
    public double hiddenStateValue = 1;
    public double pauseStateValue = 1;
    //---- timer
    public int type = 0;
    public int timeCounterPin = 0;
    public int timeCounterPinMode = -1;
    public int timeCounterServerID = 0;
    public int pausePin = 0;
    public int pausePinMode = -1;
    public int pauseServerID = 0;
    public int time1Pin = 0;
    public int time1PinMode = -1;
    public int time1ServerID = 0;
    public int time2Pin = 0;
    public int time2PinMode = -1;
    public int time2ServerID = 0;
    public long refreshTime = 0;
    public ArrayList<ClassCommand> commandsList = new ArrayList<>();

    public ClassComponentTimerAdvanced() {
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        ClassComponentTimerAdvanced item = (ClassComponentTimerAdvanced) super.clone();
        item.commandsList = new ArrayList<>(commandsList);
        return item;
    }
}
