package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

/**
 * Settings for a value table component: the value of one input pin is mapped through a table of
 * (input, output) pairs and written to one output pin.
 */
public class ClassComponentValuesTable extends ClassComponentBase {

    public int ID = -1;
    public int panelID = 1;
    public int viewOrder = 0;

    public int type = 0;
    public double x = 0;
    public double y = 0;
    public int sizeX = 200;
    public int sizeY = 0;

    //input
    public int inputServerID = 1;
    public int inputPinMode = 0;
    public int inputPin = 0;
    public int inputRegisterFormat = 100;
    public int unitID_input = 0;
    public int functionID_input = 0;
    public long refreshTime = 1000;

    //output
    public int outputServerID = 1;
    public int outputPinMode = 0;
    public int outputPin = 0;
    public int outputRegisterFormat = 100;
    public int unitID_output = 0;
    public int functionID_output = 0;

    public int decimal = 2;

    public ArrayList<ClassValueTableItem> valuesList = new ArrayList<>();
}
