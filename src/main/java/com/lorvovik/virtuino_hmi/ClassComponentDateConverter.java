package com.lorvovik.virtuino_hmi;

/**
 * Plain data holder for a date converter (type 46000), stored in the dateConverter table: it
 * reads a date from one pin in one format (type code, or 100 with a custom pattern), adds a
 * correction in milliseconds and writes it to the output pin in another format.
 */
public class ClassComponentDateConverter extends ClassComponentBase {
    public int ID = -1;
    public int panelID = ActivityMain.getActivePanelID();
    public int viewOrder = 0;
    public double x = 0;
    public double y = 0;
    public int sizeX = 200;
    public int sizeY = 0;
    public String description = "";
    public int type = 0;
    //---- input
    public int serverID = 0;
    public int pinMode = -1;
    public int pin = 0;
    public int registerFormat = 100;
    public int unitID = 0;
    public int functionID = 0;
    public long refreshTime = 0;
    public int inTimeType = 0;
    public String inTimeFormat = "";
    public long inCorrection = 0;
    //---- output
    public int outServerID = 0;
    public int outPinMode = -1;
    public int outPin = 0;
    public int outRegisterFormat = 100;
    public int outUnitID = 0;
    public int outFunctionID = 0;
    public int outTimeType = 0;
    public String outTimeFormat = "";

    public ClassComponentDateConverter() {
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
