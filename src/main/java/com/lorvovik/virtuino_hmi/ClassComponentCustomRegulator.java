/*
 * Holds the settings of a custom regulator component as public, mutable fields, kept either at
 * their defaults or replaced wholesale by the full constructor. The full constructor overwrites
 * every field, including panelID, whose initializer still calls ActivityMain.getActivePanelID()
 * first on every construction. No code here computes anything from these values.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ClassComponentCustomRegulator extends ClassComponentBase {
    public int ID=-1;
    public int pin=0;
    public int pinMode=-1;
    public int type=0;
    /**
     * Evaluated during construction by both constructors, so a default-constructed regulator
     * belongs to whichever panel is active at that moment; the full constructor then overwrites
     * it.
     */
    public int panelID= ActivityMain.getActivePanelID();
    public int serverID=1;
    public double x=0;
    public double y=0;
    public int sizeX=512;
    public int sizeY=352;
    /**
     * lineRadius, lineWidth, buttonDimension, centerX and centerY all default to values between 0
     * and 1 (0.5, 0.03, 0.5, 0.5 and 0.5).
     */
    public double lineRadius=0.5;
    public int steps=0;
    /**
     * These are packed ARGB ints, both opaque: 0xFF444444 and 0xFFCCCCCC.
     */
    public int routeColorDeactive=Color.DKGRAY;
    public int routeColorActive=Color.LTGRAY;
    public double lineWidth=0.03;
    public double buttonDimension=0.5;
    public double centerX=0.5;
    public double centerY=0.5;
    /**
     * The default value range is 0 to 255, separate from the limitDownValue and limitUpValue
     * defaults of 0 and 100 further down.
     */
    public double startValue=0;
    public double endValue=255;
    public String symbol="";
    public int decimal=0;
    /**
     * Both bitmaps default to null, and the full constructor stores the caller's instances as
     * given.
     */
    public Bitmap backgroundBmp=null;
    public Bitmap buttonBmp=null;
    public String smsCommand="";
    public int referenceState=0;
    public String referenceText="";
    public String description="";
    public int disabledPinMode=-1;
    public int disabledPin=0;
    /**
     * The defaults are a start of -120 and an instumentAngle of 240, which add up to 120.
     */
    public double startAngle=-120.0;
    public double instumentAngle=240.0;
    public int viewOrder=0;
    public int disableServerID=1;
    /**
     * registerFormat and registerFormatDisabled have no initializer, so the no-argument
     * constructor leaves both at 0, while the button in this package defaults its register formats
     * to 100.
     */
    public int registerFormat;
    public int registerFormatDisabled;
    public double disabledState_disabled=1.0;
    public double disabledState_hidden=2.0;
    public int basicMode=1;
    public long refreshTime=0;
    public int imagesID=0;
    public int imagesNeedleID=0;
    public int imagesDefaultID=0;
    public int imagesDeedleDefaultID=0;
    public int unitID=0;
    public int functionID=0;
    public int moveMode=0;
    public long moveDelay=300;
    public int continuousRotation=0;
    /**
     * The lower and upper limits each come as a pin, a pin mode, a server ID and a fixed value.
     * Their pin modes default to -1, like pinMode and disabledPinMode, and the fixed values
     * default to 0 and 100.
     */
    public int limitDownPin=0;
    public int limitDownPinMode=-1;
    public int limitDownServerID=0;
    public double limitDownValue=0;
    public int limitUpPin=0;
    public int limitUpPinMode=-1;
    public int limitUpServerID=0;
    public double limitUpValue=100;


    /**
     * Keeps all initializers, including the active-panel lookup and the zero register formats.
     */
    public ClassComponentCustomRegulator(){}

    /**
     * Copies every argument into its field. Some parameter spellings differ from the field names
     * (smsComamnd_ to smsCommand, referencetext_ to referenceText, instrumentAngle_ to
     * instumentAngle), so match them by position when editing.
     */
    public ClassComponentCustomRegulator(int ID_, int pin_, int pinMode_, int type_, int panelID_, int serverID_, double x_, double y_, int sizeX_, int sizeY_, double lineRadius_, int steps_, int routeColorDeactive_, int routeColorActive_, double lineWidth_, double buttonDimension_, double centerX_, double centerY_, double startValue_, double endValue_, String symbol_, int decimal_, Bitmap backgroundBmp_, Bitmap buttonBmp_, String smsComamnd_, int referenceState_, String referencetext_, String description_, int disabledPinMode_, int disabledPin_, double startAngle_, double instrumentAngle_, int viewOrder_, int disableServerID_, int registerFormat_, int registerFormatDisabled_, double disabledState_disabled_, double disabledState_hidden_, int basicMode_, long refreshTime_, int imagesID_, int imagesNeedleID_, int imagesDefaultID_, int imagesDeedleDefaultID_, int unitID_, int functionID_, int moveMode_, long moveDelay_, int continuousRotation_, int limitDownPin_, int limitDownPinMode_, int limitDownServerID_, double limitDownValue_, int limitUpPin_, int limitUpPinMode_, int limitUpServerID_, double limitUpValue_) {
        ID = ID_;
        pin = pin_;
        pinMode = pinMode_;
        this.type = type_;
        panelID = panelID_;
        serverID = serverID_;
        x = x_;
        y = y_;
        sizeX = sizeX_;
        sizeY = sizeY_;
        lineRadius = lineRadius_;
        steps = steps_;
        routeColorDeactive = routeColorDeactive_;
        routeColorActive = routeColorActive_;
        lineWidth = lineWidth_;
        buttonDimension = buttonDimension_;
        centerX = centerX_;
        centerY = centerY_;
        startValue = startValue_;
        endValue = endValue_;
        symbol = symbol_;
        decimal = decimal_;
        backgroundBmp = backgroundBmp_;
        buttonBmp = buttonBmp_;
        smsCommand = smsComamnd_;
        referenceState = referenceState_;
        referenceText = referencetext_;
        this.description = description_;
        disabledPinMode = disabledPinMode_;
        disabledPin = disabledPin_;
        startAngle = startAngle_;
        instumentAngle = instrumentAngle_;
        viewOrder = viewOrder_;
        disableServerID = disableServerID_;
        registerFormat = registerFormat_;
        registerFormatDisabled = registerFormatDisabled_;
        disabledState_disabled = disabledState_disabled_;
        disabledState_hidden = disabledState_hidden_;
        basicMode = basicMode_;
        refreshTime = refreshTime_;
        imagesID = imagesID_;
        imagesNeedleID = imagesNeedleID_;
        imagesDefaultID = imagesDefaultID_;
        imagesDeedleDefaultID = imagesDeedleDefaultID_;
        unitID = unitID_;
        functionID = functionID_;
        moveMode = moveMode_;
        moveDelay = moveDelay_;
        continuousRotation = continuousRotation_;
        limitDownPin = limitDownPin_;
        limitDownPinMode = limitDownPinMode_;
        limitDownServerID = limitDownServerID_;
        limitDownValue = limitDownValue_;
        limitUpPin = limitUpPin_;
        limitUpPinMode = limitUpPinMode_;
        limitUpServerID = limitUpServerID_;
        limitUpValue = limitUpValue_;
    }
}
