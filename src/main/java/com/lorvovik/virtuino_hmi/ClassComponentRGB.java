package com.lorvovik.virtuino_hmi;

/**
 * Plain data holder for an RGB widget (type 49000): a colour wheel (type 0) or a colour button
 * (type 1, with a pop-up picker) that writes the red, green and blue parts of the chosen colour,
 * each divided by multiplier, to pin_R, pin_G and pin_B, and the colour as a number to colorPin
 * when one is set.
 */
public class ClassComponentRGB extends ClassComponentBase {
    public int ID = -1;
    public int panelID = 0;
    public int viewOrder = 0;
    public int type = 0;
    public double x = 0;
    public double y = 0;
    public int sizeX = 200;
    public int sizeY = 0;
    public int serverID = 0;
    public int pinMode = -1;
    public int pin_R = 0;
    public int pin_G = 1;
    public int pin_B = 2;
    public int registerFormat = 100;
    public int unitID = 0;
    public int functionID = 0;
    public long refreshTime = 0;
    public double multiplier = 1;
    public int showSlides = 1;
    /** 1 sends the colour while it is moved, 0 once it is released. */
    public int sendImmediatelly = 0;
    public int showPopUp = 0;
    public String popUpTitle = "";
    /** The width of the sliders as a share of the widget's width. */
    public double sliderWidth = 0.06;
    public int lockMove = 0;
    public int disabledServerID = -1;
    public int disabledPinMode = -1;
    public int disabledPin = 0;
    public double disabledState_disabled = 1;
    public double disabledState_hidden = 2;
    public int colorServerID = 0;
    public int colorPinMode = -1;
    public int colorPin = 0;

    public ClassComponentRGB() {
    }
}
