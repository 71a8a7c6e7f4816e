package com.lorvovik.virtuino_hmi;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * Settings of a text value display widget (type 42000): the text or value of a pin drawn in a
 * box (type 0 the pin value, type 1 defaultText), with an optional click action that opens an
 * editor and sends the entered text to the pin (commandsList holds the widget's extra commands).
 */
public class ClassComponentTextValueDisplay extends ClassComponentBase {
    public int ID = -1;
    public int panelID = 1;
    public int viewOrder = 0;
    public int widgetType = 0;
    public double x = 0;
    public double y = 0;
    public double sizeX = 200;
    public double sizeY = 60;
    public int serverID = 1;
    public int pinMode = 1010;
    public int pin = 0;
    public int registerFormat = 100;
    public int unitID = 0;
    public int functionID = 3;
    public long refreshTime = 0;
    public int textColor = Color.WHITE;
    public int align = 0;
    public double textX = 0.5;
    public double textY = 0.5;
    public double textHeight = 0.65;
    public int fontID = 100;
    public int textType = 0;
    public int backgroundColor = 0;
    public int borderColor = Color.WHITE;
    public double borderSize = 0;
    public double borderCorner = 0;
    public int type = 0;
    public String defaultText = "";
    public int hideServerID = 1;
    public int hidePinMode = -1;
    public int hidePin = 0;
    public double hideValue = 1;
    public int action = 0;
    public int passwordLevel = 0;
    public int clickType = 0;
    public String userValueDialogIntro = "";
    public ArrayList<ClassCommand> commandsList = new ArrayList<>();
    public int lockMove = 0;

    public ClassComponentTextValueDisplay() {
    }
}
