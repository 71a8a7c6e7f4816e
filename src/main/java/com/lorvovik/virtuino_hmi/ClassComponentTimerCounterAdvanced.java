package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

/**
 * Plain data holder for an advanced timer counter (type 25000), stored in the timerCounterAdvanced
 * table: the input pin whose state it times and the output pin it writes the counted time to.
 * Times are in milliseconds.
 */
public class ClassComponentTimerCounterAdvanced extends ClassComponentBase {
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
    public int inputRegisterFormat = 100;
    public int unitID = 0;
    public int functionID = 0;
    public int inputPinOnState = 0;
    public double inputPinValue1 = 1;
    public double inputPinValue2 = 0;
    //---- output (the table's column is outputServerID)
    public int outputPin = 0;
    public int outputPinMode = -1;
    public int outputPinServerID = 0;
    public long refreshTime = 0;
    public ArrayList<ClassCommand> commandsList = new ArrayList<>();

    public ClassComponentTimerCounterAdvanced() {
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        ClassComponentTimerCounterAdvanced item = (ClassComponentTimerCounterAdvanced) super.clone();
        item.commandsList = new ArrayList<>(commandsList);
        return item;
    }
}
