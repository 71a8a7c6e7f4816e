package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;

/**
 * Settings holder for a pointer component, stored in the pointer table: a pointer image that
 * moves pointerRoute pixels along its axis as the value goes from startValue to endValue (type
 * selects the axis, direction and whether the value text is drawn). The no-argument constructor
 * keeps the defaults below; a null pointerImage is replaced by the first built-in pointer in the
 * settings dialog.
 */
public class ClassComponentPointer extends ClassComponentBase {
    public int ID = -1;
    public int pin = 0;
    public int pinMode = 1010;
    public int type = 0;
    public int panelID = 1;
    public int serverID = 1;
    public double x = 0.0;
    public double y = 0.0;
    public int sizeX = 40;
    public int sizeY = 40;
    public double startValue = 0.0;
    public double endValue = 100.0;
    /** Travel of the pointer in pixels. */
    public int pointerRoute = 200;
    public Bitmap pointerImage = null;
    /** 1 hides the pointer while the value lies outside the limits. */
    public int hideState = 0;
    public int decimal = 0;
    public String symbol = "";
    public int fontColor = Color.WHITE;
    public int fontAlign = 0;
    public int fontType = 0;
    public ArrayList<ClassCommand> commandsList = new ArrayList<>();
    public int viewOrder = 0;
    public int registerFormat = 100;
    public long refreshTime = 0;
    public int unitID = 0;
    public int functionID = 0;
    public int limitDownPinMode = -1, limitDownPin = 0, limitDownServerID = 0;
    public int limitUpPinMode = -1, limitUpPin = 0, limitUpServerID = 0;
    public double multiplier = 1;

    public ClassComponentPointer() {
    }
}
