package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

/**
 * Settings for a text script component: a text with placeholders #value1, #value2 ... that are
 * filled with the values of its input pins (inputList) and sent as text to one output pin; a
 * disable pin stops it while it holds disabledPinValue.
 */
public class ClassComponentTextScript extends ClassComponentBase {

    public int ID = -1;
    public int panelID = 1;
    public int viewOrder = 0;

    public int type = 0;
    public double x = 0;
    public double y = 0;
    public int sizeX = 200;
    public int sizeY = 0;

    //output
    public int serverID = 1;
    public int pinMode = 1010;
    public int pin = 0;
    public int registerFormat = 100;
    public int unitID = 0;
    public int functionID = 0;
    public long refreshTime = 1000;

    public String script = "";
    public ArrayList<ClassInputTextScriptVariables> inputList = new ArrayList<>();

    public int disabledServerID = 1;
    public int disabledPinMode = -1;
    public int disabledPin = 0;
    public double disabledPinValue = 0;
}
