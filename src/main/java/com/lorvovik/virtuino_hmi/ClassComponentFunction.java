package com.lorvovik.virtuino_hmi;

/**
 * Settings for a function component: an expression of up to three input pins (x, y, z) whose
 * result is written to one output pin.
 */
public class ClassComponentFunction extends ClassComponentBase {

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
    public int pinMode = 0;
    public int pin = 0;
    public int registerFormatOutput = 100;
    public int unitID_out = 0;
    public int functionID_out = 0;

    //inputs x, y, z
    public int input1ServerID = 1;
    public int input1PinMode = -1;
    public int input1Pin = 0;
    public int input1RegisterFormat = 100;
    public int unitID_1 = 0;
    public int functionID_1 = 0;
    public long refreshTime1 = -1000;

    public int input2ServerID = 1;
    public int input2PinMode = -1;
    public int input2Pin = 0;
    public int input2RegisterFormat = 100;
    public int unitID_2 = 0;
    public int functionID_2 = 0;
    public long refreshTime2 = -1000;

    public int input3ServerID = 1;
    public int input3PinMode = -1;
    public int input3Pin = 0;
    public int input3RegisterFormat = 100;
    public int unitID_3 = 0;
    public int functionID_3 = 0;
    public long refreshTime3 = -1000;

    public String functionText = "x";
    public int decimal = 2;
}
