/*
 * Holds the full settings of one component as public fields on top of ClassComponentBase, with no
 * behaviour of its own. The no-argument constructor leaves every field at the default written
 * beside it. The long constructor overwrites every field, so the values passed there win over all
 * defaults. Other code reads and writes the fields directly. Nothing here checks ranges or keeps
 * any field consistent with another.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Color;

import java.util.ArrayList;

public class ClassComponentProgTimer extends ClassComponentBase {
    /**
     * Stays -1 only when the no-argument constructor is used; the long constructor always replaces
     * it.
     */
    public int ID=-1;
    public int pin = 0;
    public String name = "";
    public int type = 0;
    public double  x =0, y =0;
    public int sizeX = 500,sizeY = 200;
    public int panelID =0;
    public int pinMode =-1;
    public int serverID = 1;
    /**
     * Starts as an empty list for the no-argument constructor. The long constructor instead stores
     * the caller's list reference itself, so changes made through either reference are seen by
     * both.
     */
    public ArrayList<ClassProgTimerProgramItem> programList = new ArrayList<ClassProgTimerProgramItem>();
    public int disabledPinMode=0;
    public int disabledPin =0;
    public int buttonType =0;
    public int programButtonTime = 0;
    /**
     * Color.parseColor turns the hex string into a packed ARGB int. A colour passed to the
     * constructor for any colour field has to be in the same packed int form to match these
     * defaults.
     */
    public int timeColor= Color.parseColor("#00BFFF");
    public int activateOnStart=0;
    public String description="";
    public int viewOrder=0;
    public int disableServerID =0;
    public int registerFormat=100;
    public int registerFormatDisabled=100;
    public double disabledState_disabled=1;
    public double disabledState_hidden=2;
    public double valueON=1;
    public double valueOFF=0;
    public long refreshTime=0;
    public int fontID=ClassSelectorFont.fontID_Digital_RU;

    public int isCancel =0;

    //Layout
    public double timeX_position = 0, timeY_position=0.9,timeHeight = 0.58,dayX_position = 0, dayY_position=0.35, dayHeight =0.16, daySpace =0.07;
    public int dayColor=Color.parseColor("#0B4C5F"),dayColorActive= Color.parseColor("#00BFFF");
    public double indicatorX_position=0.86, indicatorY_position=0.8, indicatorSize=0.22;
    public int indicatorColor=Color.parseColor("#00BFFF");

    public int passwordLevel = 0;

    public int unitID=0, functionID=0;

    public ClassComponentProgTimer(){
    }

    /**
     * Copies each argument into the field of the same name, one to one, with no checks or
     * conversions. The arguments are positional, and long runs of ints and doubles sit side by
     * side, for example timeColor_ next to activateOnStart_. They must be passed in exactly this
     * order, or values compile fine and land in the wrong fields.
     */
    public ClassComponentProgTimer(int ID_, int pin_, String name_, int type_, double x_, double y_, int sizeX_, int sizeY_, int panelID_, int pinMode_, int serverID_,
                                      ArrayList<ClassProgTimerProgramItem> programList_, int disabledPinMode_, int disabledPin_, int buttonType_, int programButtonTime_, int timeColor_, int activateOnStart_,
                                      String description_ ,int  viewOrder_, int disableServerID, int registerFormat_,int registerFormatDisabled_, double disabledState_disabled_,double disabledState_hidden_,double valueON_,double valueOFF_,long refreshTime_,
                                   int fontID_,int isCancel_, double timeX_position_, double timeY_position_, double timeHeight_,
                                   double dayX_position_, double dayY_position_, double dayHeight_, double daySpace_, int dayColor_, int dayColorActive_,
                                   double indicatorX_position_, double indicatorY_position_, double indicatorSize_, int indicatorColor_,int passwordLevel_,int unitID_,int functionID_) {

        ID = ID_;
        pin = pin_;
        name = name_;
        type = type_;
        x = x_;
        y = y_;
        sizeX = sizeX_;
        sizeY = sizeY_;
        panelID = panelID_;
        pinMode = pinMode_;
        serverID = serverID_;
        programList = programList_;
        disabledPinMode = disabledPinMode_;
        disabledPin = disabledPin_;
        buttonType = buttonType_;
        programButtonTime = programButtonTime_;
        timeColor = timeColor_;
        activateOnStart = activateOnStart_;
        description = description_;
        viewOrder = viewOrder_;
        // The parameter here has no trailing underscore and shares the field's name, so this. is
        // needed. Without it the parameter would be assigned to itself and the field would keep
        // its default of 0.
        this.disableServerID = disableServerID;
        registerFormat = registerFormat_;
        registerFormatDisabled = registerFormatDisabled_;
        disabledState_disabled =disabledState_disabled_;
        disabledState_hidden = disabledState_hidden_;
        valueON = valueON_;
        valueOFF = valueOFF_;
        refreshTime = refreshTime_;
        fontID =fontID_;

        isCancel = isCancel_;
        timeX_position = timeX_position_;
        timeY_position = timeY_position_;
        timeHeight = timeHeight_;
        dayX_position = dayX_position_;
        dayY_position = dayY_position_;
        dayHeight = dayHeight_;
        daySpace = daySpace_;
        dayColor = dayColor_;
        dayColorActive = dayColorActive_;
        indicatorX_position = indicatorX_position_;
        indicatorY_position = indicatorY_position_;
        indicatorSize = indicatorSize_;
        indicatorColor = indicatorColor_;
        passwordLevel = passwordLevel_;
        unitID = unitID_;
        functionID = functionID_;
    }
}
