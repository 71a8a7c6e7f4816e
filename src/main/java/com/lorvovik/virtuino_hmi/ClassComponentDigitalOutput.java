/*
 * Holds the settings of a digital output component as public, mutable fields, with separate on and
 * off values and a bit selection. The full constructor overwrites every field, and the panelID
 * initializer still calls ActivityMain.getActivePanelID() first on each construction.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentDigitalOutput extends ClassComponentBase {
    public int ID=-1;
    public int pin=0;
    public int virtualMemory=-1;
    public String name="";
    public int type=0;
    public double x=0;
    public double y=0;
    public int tempValue=0;
    public int sizeX=200;
    public int sizeY=200;
    public int colorSet=0;
    public int panelID=ActivityMain.getActivePanelID();
    public int pinMode=-1;
    public int serverID=0;
    public double pushDelay=0;
    public int viewOrder=0;
    public double valueON=1.0;
    public double valueOFF=0.0;
    public int registerFormat=100;
    public long refreshTime=0;
    public int unitID=0;
    public int functionID=0;
    public int switchMode=0;
    public int selectedBit=0;
    public int bitStateOnValue=1;
    public int valueType=0;
    /**
     * This is the only field without an initializer, so the no-argument constructor leaves
     * description null rather than empty.
     */
    public String description;


    public ClassComponentDigitalOutput(){}

    /**
     * description_ sits between serverID_ and pushDelay_ in the parameter list even though the
     * field is declared last; every argument, null included, is stored as given.
     */
    public ClassComponentDigitalOutput(int ID_, int pin_, int virtualMemory_, String name_, int type_, int tempValue_, double x_, double y_, int sizeX_, int sizeY_, int colorSet_, int panelID_, int pinMode_, int serverID_, String description_, double pushDelay_, int viewOrder_, double valueON_, double valueOFF_, int registerFormat_, long refreshTime_, int unitID_, int functionID_, int switchMode_, int selectedBit_, int bitStateOnValue_, int valueType_) {
        ID = ID_;
        pin = pin_;
        virtualMemory = virtualMemory_;
        name = name_;
        type = type_;
        tempValue = tempValue_;
        x = x_;
        y = y_;
        sizeX = sizeX_;
        sizeY = sizeY_;
        colorSet = colorSet_;
        panelID = panelID_;
        pinMode = pinMode_;
        serverID = serverID_;
        description = description_;
        pushDelay = pushDelay_;
        viewOrder = viewOrder_;
        valueON = valueON_;
        valueOFF = valueOFF_;
        registerFormat = registerFormat_;
        refreshTime = refreshTime_;
        unitID = unitID_;
        functionID = functionID_;
        switchMode=switchMode_;
        selectedBit = selectedBit_;
        bitStateOnValue = bitStateOnValue_;
        valueType = valueType_;
    }
}
