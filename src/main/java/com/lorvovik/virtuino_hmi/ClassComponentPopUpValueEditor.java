/*
 * Holds the settings of one pop-up value editor widget: position and size, the target server pin,
 * pin mode and register format, and the value limits, step, decimals, text length and multiplier.
 * Only fields, no behavior.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentPopUpValueEditor extends ClassComponentBase {
    public int ID = -1;
    public int panelID = 1;
    public int viewOrder = 0;
    public int widgetType = 0;
    public double x = 0;
    public double y = 0;
    public double sizeX = 300;
    public double sizeY = 60;
    /**
     * These three are static and not final, so all instances share them. The instance field type
     * defaults to 0, which matches none of 100, 200 or 300.
     */
    public static int TYPE_VALUE = 100;
    public static int TYPE_TEXT = 200;
    public static int TYPE_DATE = 300;
    public int serverID = 1;
    public int pinMode = 2;
    public int pin = 0;
    public int serverType = 3;
    public int type = 0;
    public String userValueDialogIntro = "";
    public double userValueLimitUp = 0;
    public double userValueLimitDown = 0;
    public double userValueStep = 1;
    public int userValueDecimals = 0;
    public int textLength = 20;
    public int userTextType = 0;
    public int userValueRegulator = 0;
    public int sendImmediately = 0;
    public int popUpID=0;
    public double multiplier = 1;
    public int lockMove = 0;
    public int hourCorrection = 0;
    public int unitID=0;
    public int functionID=0;
    public int registerFormat= 100;
}
