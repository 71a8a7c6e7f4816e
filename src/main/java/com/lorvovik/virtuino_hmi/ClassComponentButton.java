/*
 * Describes one on-screen button as a set of public, mutable settings, and converts between small
 * consecutive indexes and the integer codes stored in buttonType and systemButtonType. The
 * no-argument constructor keeps the field defaults, while the full constructor overwrites every
 * instance field except bmpList, which stays null. The paired static methods undo each other for
 * the codes they list: each index equals the code minus 100. Anything unlisted falls back to index
 * 0 or to code 100. No method here reads or changes instance state, so callers make every update
 * directly on the fields.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentButton extends ClassComponentBase {

    /**
     * Starts at -1 and changes only through the full constructor or direct assignment; nothing
     * here checks its value.
     */
    public int ID=-1;
    public int serverID=0;
    public int pin=0;
    /**
     * Defaults to -1, as do disabledPinMode, valueOffPinMode and valueOnPinMode, so a fresh button
     * has the same setting for all four pin selections.
     */
    public int pinMode=-1;
    public int panelID=0;
    public int imagesID=0;
    public int imagesDefaultID=0;
    public double x=0;
    public double y=0;
    public int sizeX=400;
    public int sizeY=0;
    /**
     * The three default action objects share every argument except the first, which is 0 for down,
     * 1 for up and 2 for long click. Each new button gets its own three objects, but the full
     * constructor stores the caller's references instead.
     */
    public ClassButtonActionParams actionDownParams=new ClassButtonActionParams(0,0,0,0,1000,0,"",0,0,"",2,-1,0,1);
    public ClassButtonActionParams actionUpParams= new ClassButtonActionParams(1,0,0,0,1000,0,"",0,0,"",2,-1,0,1);
    public ClassButtonActionParams actionLongClickParams= new ClassButtonActionParams(2,0,0,0,1000,0,"",0,0,"",2,-1,0,1);
    public int disabledPinMode= -1;
    public int disabledPin=0;
    public double limitDown=0.0;
    public double limitUp=0.0;
    public int decimal=0;
    public String description="";
    public double pushDelay=0;
    public int viewOrder=0;
    public int disableServerID=-1;
    public int registerFormat=100;
    public int registerFormatDisabled=100;
    public double disabledState_disabled=1.0;
    public double disabledState_hidden=2.0;
    public int buttonType=100; // one of the ACTION_MODE_* values
    public double valueON=1.0;
    public double valueOFF=0.0;
    public double panelValue=0;
    public int systemButtonType=0;
    public int systemClickType=0;
    public long refreshTime=0;
    public double switchUserTime=0;
    public double switchTimeCount=65534;
    public int passwordLevel=0;
    public int passwordON=0;
    public int passwordOFF=0;
    public int passwordLong=0;
    /**
     * Starts as an empty list for each instance; the full constructor replaces it with the
     * caller's list object, so later changes to that list show up here too.
     */
    public ArrayList<ClassCommand> commandsList=new ArrayList<>();
    public int unitID=0;
    public int functionID=0;
    /**
     * Neither constructor sets it, so it is null until assigned directly.
     */
    public ArrayList<Bitmap>bmpList=null;
    public int valueOffPin=0;
    public int valueOffPinMode= -1;
    public int valueOffServerID=0;
    public int valueOnPin=0;
    public int valueOnPinMode= -1;
    public int valueOnServerID=0;
    public String webLink="";
    public String valueOnText="";
    public String valueOffText="";
    public int enabledState=0;
    public int valueOnType=0;
    public int valueOffType=0;
    public int switchUserType=0;
    public double switchUserValueLimitDown=10;
    public int switchUserDisableOnButton=0;
    public int switchUserDisableOffButton=0;
    public int switchUserDecimals=0;
    public int switchMode=0;
    public String packageRun="";
    public int popUpID=0;

    /**
     * getButtonTypeID returns only 100 to 103, and getButtonTypeIndex maps 104 and any other
     * unlisted value to 0.
     */
    static final int ACTION_MODE_SWITCH =100;
    static final int ACTION_MODE_CUSTOM =101;
    static final int ACTION_MODE_SYSTEM =102;
    static final int ACTION_MODE_AUTO_OFF =103;
    static final int ACTION_MODE_SWITCH_TEXT =104;

    /**
     * Numbered 0 to 7 with no gaps; INCREASE is 2 and DECREASE is 3, whatever their declaration
     * order.
     */
    static final int BUTTON_MODE_NOTHING=0;
    static final int BUTTON_MODE_SET=1;
    static final int BUTTON_MODE_DECREASE=3;
    static final int BUTTON_MODE_INCREASE=2;
    static final int BUTTON_MODE_EDIT=4;
    static final int BUTTON_MODE_SET_TEXT=5;
    static final int BUTTON_MODE_EDIT_TEXT=6;
    static final int BUTTON_MODE_MEMORY_VALUE=7;

    /**
     * systemButtonType codes run from 100 to 111, and each one's index in the converters below is
     * the code minus 100; for example, MODE_WEB_LINK 108 has index 8.
     */
    static final int MODE_PANEL_NEXT=100;
    static final int MODE_PANEL_PREVIOUS=101;
    static final int MODE_PANEL_LAST=102;
    static final int MODE_PANEL_FIRST=103;
    static final int MODE_PANEL_SELECT=104;
    static final int MODE_EXIT=105;
    static final int MODE_DISCONNECT=106;
    static final int MODE_CONNECT=107;
    static final int MODE_WEB_LINK=108;
    static final int MODE_RUN_APP=109;
    static final int MODE_OPEN_PANEL_SELECTOR_DIALOG=110;
    static final int MODE_SHOW_POPUP=111;

    /**
     * Keeps every field initializer, including fresh action objects and an empty command list.
     */
    public ClassComponentButton(){}

    /**
     * Assigns each argument to its field in declaration order. Objects and lists are kept by
     * reference, not copied, and null arguments are stored as null without checks.
     */
    public ClassComponentButton(int ID_, int serverID_, int pin_, int pinMode_, int panelID_, double x_, double y_, int sizeX_, int sizeY_, int imagesID_, int imagesDefaultID_, ClassButtonActionParams actionDownParams_, ClassButtonActionParams actionUpParams_, ClassButtonActionParams actionLongClickParams_, int disabledPinMode_, int disabledPin_, double limitDown_, double limitUp_, int decimal_, String description_, double pushDelay_, int viewOrder_, int disableServerID_, int registerFormat_, int registerFormatDisabled_, double disabledState_disabled_, double disabledState_hidden_, int buttonType_, double valueON_, double valueOFF_, int systemButtonType_, double panelValue_, int systemClickType_, long refreshTime_, long switchUserTime_, long switchTimeCount_, int passwordLevel_, int passwordON_, int passwordOFF_, int passwordLong_, ArrayList<ClassCommand> commandsList_, int unitID_, int functionID_, int valueOffPin_, int valueOffPinMode_, int valueOffServerID_, int valueOnPin_, int valueOnPinMode_, int valueOnServerID_, String webLink_, String valueOnText_, String valueOffText_, int enabledState_, int valueOnType_, int valueOffType_, int switchUserType_, double switchUserValueLimitDown_, int switchUserDisableOnButton_, int switchUserDisableOffButton_, int switchUserDecimals_, int switchMode_, String packageRun_, int popUpID_) {
        ID = ID_;
        serverID = serverID_;
        pin = pin_;
        pinMode = pinMode_;
        panelID = panelID_;
        imagesID = imagesID_;
        imagesDefaultID = imagesDefaultID_;
        x = x_;
        y = y_;
        sizeX = sizeX_;
        sizeY = sizeY_;
        actionDownParams = actionDownParams_;
        actionUpParams = actionUpParams_;
        actionLongClickParams = actionLongClickParams_;
        disabledPinMode = disabledPinMode_;
        disabledPin = disabledPin_;
        limitDown = limitDown_;
        limitUp = limitUp_;
        decimal = decimal_;
        description = description_;
        pushDelay = pushDelay_;
        viewOrder = viewOrder_;
        disableServerID = disableServerID_;
        registerFormat = registerFormat_;
        registerFormatDisabled = registerFormatDisabled_;
        disabledState_disabled = disabledState_disabled_;
        disabledState_hidden = disabledState_hidden_;
        buttonType = buttonType_;
        valueON = valueON_;
        valueOFF = valueOFF_;
        systemButtonType = systemButtonType_;
        panelValue = panelValue_;
        systemClickType = systemClickType_;
        refreshTime = refreshTime_;
        // switchUserTime_ and switchTimeCount_ arrive as long and widen to double here, so this
        // path only ever sets whole-number values.
        switchUserTime = switchUserTime_;
        switchTimeCount = switchTimeCount_;
        passwordLevel = passwordLevel_;
        passwordON = passwordON_;
        passwordOFF = passwordOFF_;
        passwordLong = passwordLong_;
        commandsList = commandsList_;
        unitID = unitID_;
        functionID = functionID_;
        valueOffPin = valueOffPin_;
        valueOffPinMode = valueOffPinMode_;
        valueOffServerID = valueOffServerID_;
        valueOnPin = valueOnPin_;
        valueOnPinMode = valueOnPinMode_;
        valueOnServerID = valueOnServerID_;
        webLink = webLink_;
        valueOnText = valueOnText_;
        valueOffText = valueOffText_;
        enabledState = enabledState_;
        valueOnType = valueOnType_;
        valueOffType = valueOffType_;
        switchUserType = switchUserType_;
        switchUserValueLimitDown = switchUserValueLimitDown_;
        switchUserDisableOnButton = switchUserDisableOnButton_;
        switchUserDisableOffButton = switchUserDisableOffButton_;
        switchUserDecimals = switchUserDecimals_;
        switchMode = switchMode_;
        packageRun = packageRun_;
        popUpID = popUpID_;

    }

    /**
     * Maps index 1, 2 or 3 to CUSTOM, SYSTEM or AUTO_OFF. Index 0, negatives and anything above 3
     * fall through to ACTION_MODE_SWITCH; for example, 7 gives 100.
     */
    public static int getButtonTypeID(int ID) {
        switch (ID){
            case 1: return ACTION_MODE_CUSTOM;
            case 2: return ACTION_MODE_SYSTEM;
            case 3: return ACTION_MODE_AUTO_OFF;

        }
        return ACTION_MODE_SWITCH;
    }

    /**
     * Reverses getButtonTypeID for 101 to 103. Every other value, ACTION_MODE_SWITCH and
     * ACTION_MODE_SWITCH_TEXT included, returns 0.
     */
    public static int getButtonTypeIndex(int ID) {
        switch (ID){
            case ACTION_MODE_CUSTOM: return 1;
            case ACTION_MODE_SYSTEM: return 2;
            case ACTION_MODE_AUTO_OFF: return 3;
        }
        return 0;
    }

    /**
     * Maps 1 to 11 onto MODE_PANEL_PREVIOUS through MODE_SHOW_POPUP, which amounts to adding 100.
     * Index 0 and any value outside 1 to 11 give MODE_PANEL_NEXT.
     */
    public static int getSystemButtonTypeID(int ID) {
        switch (ID){
            case 1: return MODE_PANEL_PREVIOUS;
            case 2: return MODE_PANEL_LAST;
            case 3: return MODE_PANEL_FIRST;
            case 4: return MODE_PANEL_SELECT;
            case 5: return MODE_EXIT;
            case 6: return MODE_DISCONNECT;
            case 7: return MODE_CONNECT;
            case 8: return MODE_WEB_LINK;
            case 9: return MODE_RUN_APP;
            case 10: return MODE_OPEN_PANEL_SELECTOR_DIALOG;
            case 11: return MODE_SHOW_POPUP;
        }
        return MODE_PANEL_NEXT;
    }

    /**
     * Reverses getSystemButtonTypeID: 101 to 111 return 1 to 11, so MODE_RUN_APP 109 returns 9.
     * MODE_PANEL_NEXT and unlisted codes return 0, so a new code needs a case in both methods to
     * survive the round trip.
     */
    public static int getSystemButtonTypeIndex(int ID) {
        switch (ID){
            case MODE_PANEL_PREVIOUS: return 1;
            case MODE_PANEL_LAST: return 2;
            case MODE_PANEL_FIRST: return 3;
            case MODE_PANEL_SELECT: return 4;
            case MODE_EXIT: return 5;
            case MODE_DISCONNECT: return 6;
            case MODE_CONNECT: return 7;
            case MODE_WEB_LINK: return 8;
            case MODE_RUN_APP: return 9;
            case MODE_OPEN_PANEL_SELECTOR_DIALOG: return 10;
            case MODE_SHOW_POPUP: return 11;

        }
        return 0;
    }




}
