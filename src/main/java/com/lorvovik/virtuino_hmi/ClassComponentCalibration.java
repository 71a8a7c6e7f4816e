package com.lorvovik.virtuino_hmi;

import android.graphics.Color;

/**
 * Settings for a calibration component: the value of one input pin times a coefficient (which
 * the user can change with a long press in run mode) is written to one output pin; the widget
 * shows the coefficient or a fixed text.
 */
public class ClassComponentCalibration extends ClassComponentBase {

    public int ID = -1;
    public int panelID = 1;
    public int viewOrder = 0;

    public int type = 0;
    public double x = 0;
    public double y = 0;
    public int sizeX = 200;
    public int sizeY = 100;

    //input
    public int input1ServerID = 1;
    public int input1PinMode = 0;
    public int input1Pin = 0;
    public int input1RegisterFormat = 100;
    public int unitID_input = 0;
    public int functionID_input = 0;
    public long refreshTime1 = 1000;

    //output
    public int serverID = 1;
    public int pinMode = 0;
    public int pin = 0;
    public int registerFormatOutput = 100;
    public int unitID_output = 0;
    public int functionID_output = 0;

    public double coefficient = 1;
    public int decimal = 2;
    public String functionText = "";

    //display
    public int viewType = 0;
    public String viewText = "";
    public int colorText = Color.parseColor("#FFFFFF");
    public int fontID = 0;
    public int fontStyle = 0;
    public int align = 1;
    public double fontSize = 0.8;
    public int alwaysHide = 0;
    public long longClickTime = 1000;
}
