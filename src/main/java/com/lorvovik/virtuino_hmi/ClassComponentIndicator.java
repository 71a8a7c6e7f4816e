package com.lorvovik.virtuino_hmi;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * Settings holder for an indicator (bar) component, stored in the indicator table. The
 * no-argument constructor keeps the defaults below: a 0..100 range drawn from green through
 * yellow to red, switching colors at 20 and 80, fully opaque with a 50% color mix.
 */
public class ClassComponentIndicator extends ClassComponentBase {
    public int ID = -1;
    public int pin = 0;
    public int pinMode = 1010;
    public int type = 0;
    public int panelID = 1;
    public int serverID = 1;
    public double x = 0.0;
    public double y = 0.0;
    public int sizeX = 150;
    public int sizeY = 400;
    public double startValue = 0.0;
    public double endValue = 100.0;
    public double colorValue1 = 20.0;
    public double colorValue2 = 80.0;
    public int startColor = Color.GREEN;
    public int middleColor = Color.YELLOW;
    public int endColor = Color.RED;
    public int borderColor = Color.BLACK;
    public int borderSize = 4;
    /** 0 bottom-up, 1 left-right, 2 right-left. */
    public int orientation = 0;
    /** Opacity in percent. */
    public int transparency = 100;
    /** Share of the bar, in percent, over which neighbouring colors blend. */
    public int colorsMix = 50;
    public int steps = 1;
    public ArrayList<ClassCommand> commandsList = new ArrayList<>();
    public int viewOrder = 0;
    public int registerFormat = 100;
    public long refreshTime = 0;
    public int unitID = 0;
    public int functionID = 0;
    public int limitDownPinMode = -1, limitDownPin = 0, limitDownServerID = 0;
    public int limitUpPinMode = -1, limitUpPin = 0, limitUpServerID = 0;

    public ClassComponentIndicator() {
    }
}
