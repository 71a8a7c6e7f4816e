/*
 * Holds the settings of one logical gate widget: position and size, an output pin, a disable pin
 * with its compare value, colors, the output values for false, true and hidden states, and a list
 * of input pin states. Only fields, no behavior; the colors become ARGB ints through
 * Color.parseColor when an instance is built.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Color;

import java.util.ArrayList;

public class ClassComponentLogicalGate extends ClassComponentBase{

    public int ID = -1;
    public int panelID = 1;
    public int viewOrder = 0;

    public int type = 0;//type of gate
    public double x = 0;
    public double y = 0;
    public int sizeX = 400;
    public int sizeY = 60;

    //output
    public int pin=0;
    public int pinMode = 0;
    public int serverID=1;


    public int disablePin=0;
    public int disablePinMode=-1;
    public int disableServerID=1;
    public double disablePinValue=0;


    public int textColor = Color.parseColor("#DC143C");
    public int backgroundColor = Color.parseColor("#222222");
    public int borderColor = Color.parseColor("#EEEEEE");
    public int trueColor = Color.parseColor("#00FF00");
    public int borderSize = 4;
    public String description = "";
    public int alwaysHide=0;
    public double falseValue=0;
    public double trueValue=1;
    public double hiddenStateValue = 1;

    public int registerFormatOutput = 100;
    public int registerFormatDisabled=100;


    public long refreshTime = -1000;

    /**
     * Starts empty and is never null unless reassigned elsewhere.
     */
    public ArrayList<ClassInputPinState> inputStatesList = new ArrayList<>();

    public int unitID=0;
    public int functionID=0;



    public String  outfriendlyName="OUT";
}
