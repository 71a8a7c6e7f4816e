package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Plain data holder for a rotary switch (type 9001): a knob turned to one of its positions. With
 * serverType 0 the switch writes the chosen position's valueON to one pin; otherwise each position
 * writes its own pin. The positions are rows of the rotarySwitchItem table, named in order by
 * buttonsIDList (the table's buttonsActionList column). The background and the knob are built-in
 * images (imagesDefaultID, imagesDeedleDefaultID) or, for ClassSelectorImageWithLoadder.CUSTOM_IMAGE,
 * stored images (imagesID, imagesNeedleID) that the settings dialog hands over in backgroundBmp
 * and buttonBmp.
 */
public class ClassComponentRotarySwitch extends ClassComponentBase {
    public int ID = -1;
    public int type = 0;
    public int panelID = 0;
    public int serverID = 0;
    public int pinMode = -1;
    public int pin = 0;
    public double x = 0;
    public double y = 0;
    public int sizeX = 200;
    public int sizeY = 200;
    /** The knob's width as a share of the widget's width. */
    public double buttonDimension = 0.5;
    /** The knob's centre as shares of the widget's width and height. */
    public double centerX = 0.5;
    public double centerY = 0.5;
    public String description = "";
    public int disabledPinMode = -1;
    public int disabledPin = 0;
    /** The angle of the first position and the angle the positions span, in degrees. */
    public double startAngle = -120;
    public double instumentAngle = 240;
    public int viewOrder = 0;
    public int disableServerID = -1;
    public int registerFormat = 100;
    public int registerFormatDisabled = 100;
    public double disabledState_disabled = 1;
    public double disabledState_hidden = 2;
    public int basicMode = 0;
    public long refreshTime = 0;
    public int imagesID = 0;
    public int imagesNeedleID = 0;
    public int imagesDefaultID = 1;
    public int imagesDeedleDefaultID = 0;
    public int lockMove = 0;
    public int unitID = 0;
    public int functionID = 0;
    /** 0 one pin for the switch, 1 a pin per position. */
    public int serverType = 0;
    public ArrayList<Integer> buttonsIDList = new ArrayList<>();
    public Bitmap backgroundBmp = null;
    public Bitmap buttonBmp = null;

    public ClassComponentRotarySwitch() {
    }

    /** The copy has its own list of position IDs. */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        ClassComponentRotarySwitch copy = (ClassComponentRotarySwitch) super.clone();
        copy.buttonsIDList = new ArrayList<>(buttonsIDList);
        return copy;
    }
}
