package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Plain data holder for a programmable timer button (type 50000), stored in the progTimerButton
 * table: the pin that holds the board's weekly schedule as JSON text, the button images, the
 * disable/hide pin and the password level that unlocks editing. Its defaults are those of the
 * twin model unnamed/ChartSettings2.
 */
public class ClassComponentProgTimerButton extends ClassComponentBase {
    public int ID = -1;
    public int panelID = 0;
    public int viewOrder = 0;
    public float x = 0;
    public float y = 0;
    public int sizeX = 300;
    public int sizeY = 60;
    public String description = "";
    //---- schedule pin
    public int serverID = 1;
    public int pinMode = 0;
    public int pin = 0;
    public int registerFormat = 100;
    public int unitID = 0;
    public int functionID = 3;
    public long refreshTime = 0;
    public int inputType = 0;
    public int type = 0;
    public String intro = "";
    public int passwordLevel = 0;
    /** The schedule last sent to the board; it is read back from the pin, not stored. */
    public ArrayList<ClassProgTimerProgramItem> program = new ArrayList<>();
    //---- images
    public int imagesDefaultID = 0;
    public int imagesID = 0;
    /** The custom images the settings dialog picked; stored as an image set that imagesID names. */
    public ArrayList<Bitmap> bmpList = null;
    //---- disable pin
    public int disabledServerID = 1;
    public int disabledPinMode = -1;
    public int disabledPin = 0;
    public double disabledPinValue = 1;
    public double hiddenPinValue = 2;

    public ClassComponentProgTimerButton() {
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        ClassComponentProgTimerButton item = (ClassComponentProgTimerButton) super.clone();
        item.program = new ArrayList<>(program);
        return item;
    }
}
