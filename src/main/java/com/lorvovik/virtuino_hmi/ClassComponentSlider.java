/*
 * Holds the settings of one component as public fields on top of ClassComponentBase, with no
 * logic. The no-argument constructor keeps the inline defaults. The long constructor overwrites
 * every field from its positional arguments.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ClassComponentSlider extends ClassComponentBase {
    public int ID=-1;
    public int pin=0;
    public int pinMode=-1;
    public int type=0;
    /**
     * This initializer calls ActivityMain.getActivePanelID() every time an instance is created,
     * even through the long constructor, which then replaces the result with panelID_. Only
     * instances built with no arguments keep the panel that was active at that moment.
     */
    public int panelID = ActivityMain.getActivePanelID();
    public int serverID = 1;
    public double x=0.0;
    public double y=0.0;
    public int sizeX= 80;
    public int sizeY= 400;
    public double routeWidth=0.12;
    public int routeColorDeactive= Color.DKGRAY;
    public int routeColorActive= Color.LTGRAY;
    /**
     * With the defaults the value range runs from 0 to 255; nothing here forces startValue to stay
     * below endValue.
     */
    public double startValue=0,endValue=255;
    public int decimal=0;
    public Bitmap buttonBmp=null;
    public String description="";
    public int disabledPinMode=-1;
    public int disabledPin =0;
    public int viewOrder =0;
    public int disableServerID=1;
    public int registerFormat=100;
    public int registerFormatDisabled=100;
    public double disabledState_disabled=1;
    public double disabledState_hidden=2;
    public long refreshTime=0;
    public int unitID=0, functionID=0;
    public int moveMode =0; public long moveDelay =300;
    /**
     * Each limit has its own pin, pin mode, server ID and value. With the defaults the lower limit
     * value is 0.0 and the upper one is 100.0, which is unrelated to startValue and endValue (0
     * and 255).
     */
    public int limitDownPin=0, limitDownPinMode=-1, limitDownServerID=0;  public double limitDownValue = 0.0;
    public int limitUpPin=0, limitUpPinMode=-1, limitUpServerID=0;  public double limitUpValue = 100.0;

    public ClassComponentSlider(){
    }

    /**
     * Assigns every field from its argument with no checks, and buttonBmp_ is stored as the same
     * reference. The arguments are positional: the limitDown group comes before the limitUp group,
     * each given as pin, pin mode, server ID, value.
     */
    public ClassComponentSlider(int ID_, int pin_, int pinMode_, int type_, int panelID_, int serverID_, double x_, double y_, int sizeX_, int sizeY_, double routeWidth_,
                                int routeColorDeactive_, int routeColorActive_, double startValue_, double endValue_, int decimal_, Bitmap buttonBmp_,
                                String description_, int disabledPinMode_, int disabledPin_ , int viewOrder_, int disableServerID_,int registerFormat_,int registerFormatDisabled_ , double disabledState_disabled_,double disabledState_hidden_,long refreshTime_,
                                int unitID_, int functionID_,
                                int moveMode_,long moveDelay_,int limitDownPin_, int limitDownPinMode_, int limitDownServerID_, double limitDownValue_, int limitUpPin_, int limitUpPinMode_, int limitUpServerID_, double limitUpValue_)
    {

        ID = ID_;
        pin = pin_;
        pinMode = pinMode_;
        type = type_;
        panelID = panelID_;
        serverID = serverID_;
        x = x_;
        y = y_;
        sizeX = sizeX_;
        sizeY = sizeY_;
        routeWidth = routeWidth_;
        routeColorDeactive = routeColorDeactive_;
        routeColorActive = routeColorActive_;
        startValue = startValue_;
        endValue = endValue_;
        decimal = decimal_;
        buttonBmp = buttonBmp_;
        description = description_;
        disabledPinMode = disabledPinMode_;
        disabledPin = disabledPin_;
        viewOrder = viewOrder_;
        disableServerID = disableServerID_;
        registerFormat = registerFormat_;
        registerFormatDisabled = registerFormatDisabled_;
        disabledState_disabled=disabledState_disabled_;
        disabledState_hidden=disabledState_hidden_;
        refreshTime = refreshTime_;
        unitID = unitID_;
        functionID = functionID_;
        moveMode = moveMode_;
        moveDelay = moveDelay_;
        limitDownPin=limitDownPin_;
        limitDownPinMode= limitDownPinMode_;
        limitDownServerID=limitDownServerID_;
        limitDownValue = limitDownValue_;
        limitUpPin=limitUpPin_;
        limitUpPinMode= limitUpPinMode_;
        limitUpServerID=limitUpServerID_;
        limitUpValue = limitUpValue_;

    }

}
