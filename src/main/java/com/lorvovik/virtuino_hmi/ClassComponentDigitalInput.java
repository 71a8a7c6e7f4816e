/*
 * Holds the settings of a digital input component as public, mutable fields, including lists of
 * ClassLedState and ClassCommand entries and texts for the on, off and hidden states. The full
 * constructor overwrites every field except bmpList, which stays null. panelID is still read from
 * ActivityMain.getActivePanelID() during construction before it is replaced.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentDigitalInput extends ClassComponentBase {
    public int ID=-1;
    public int pin=0;
    public int virtualMemory=-1;
    public String name="";
    public int type=0;
    public double x=0;
    public double y=0;
    public int tempValue=0;
    public int sizeX=200;
    public int sizeY=200;
    public int colorSet=0;
    public int panelID= ActivityMain.getActivePanelID();
    public int pinMode=-1;
    public int animation=0;
    public int revert=0;
    public int serverID=0;
    /**
     * Both lists start empty for each instance, but the full constructor replaces them with the
     * caller's list objects, which may be shared or null.
     */
    public ArrayList<ClassCommand> commandsList=new ArrayList<>();
    public ArrayList<ClassLedState> ledStatesList=new ArrayList<>();
    public int imagesID=0;
    public int imagesDefaultID=0;
    /**
     * Neither constructor sets it, so it is null until assigned directly.
     */
    public ArrayList<Bitmap>bmpList=null;
    public int animationDelay=100;
    public String description="";
    public int viewOrder=0;
    /**
     * registerFormat defaults to 0, while hideRegisterFormat defaults to 100.
     */
    public int registerFormat=0;
    /**
     * hideServerID, hidePinMode, hidePin, hideRegisterFormat and hideValue form one group, which
     * the full constructor sets together.
     */
    public int hideServerID =1;
    public int hidePinMode= -1;
    public int hidePin=0;
    public int hideRegisterFormat=100;
    public double hideValue=0;
    public long refreshTime=0;
    public int unitID=0;
    public int functionID=0;
    public int animationImagesCount=0;
    public int valueType=0;
    public String textON="";
    public String textOFF="";
    public String textHidden="";
    public int textValueState=0;
    /**
     * Defaults to -1 here, whereas ClassComponentDigitalOutput defaults selectedBit to 0.
     */
    public int selectedBit=-1;
    public int bitStateOnValue =1;


    public ClassComponentDigitalInput(){}

    /**
     * The parameters follow a different order from the fields: tempValue_ comes before x_,
     * refreshTime_ before the hide group, and hideValue_ is assigned before hideRegisterFormat_.
     * Match them by name when editing.
     */
    public ClassComponentDigitalInput(int ID_, int pin_, int virtualMemory_, String name_, int type_, int tempValue_, double x_, double y_, int sizeX_, int sizeY_, int colorSet_, int panelID_, int pinMode_, int animation_, int revert_, int serverID_, ArrayList<ClassCommand> commandsList_, ArrayList<ClassLedState> ledStatesList_, int imagesID_, int imagesDefaultID_, int animationDelay_, String description_, int viewOrder_, int registerFormat_, long refreshTime_, int hideServerID_, int hidePinMode_, int hidePin_, int hideRegisterFormat_, double hideValue_, int unitID_, int functionID_, int animationImagesCount_, int valueType_, String textON_, String textOFF_, String textHidden_, int textValueState_, int selectedBit_, int bitStateOnValue_) {
        ID = ID_;
        pin = pin_;
        virtualMemory = virtualMemory_;
        name = name_;
        type = type_;
        tempValue = tempValue_;
        x = x_;
        y = y_;
        sizeX = sizeX_;
        sizeY = sizeY_;
        colorSet = colorSet_;
        panelID = panelID_;
        pinMode = pinMode_;
        animation = animation_;
        revert = revert_;
        serverID = serverID_;
        commandsList = commandsList_;
        ledStatesList = ledStatesList_;
        imagesID = imagesID_;
        imagesDefaultID = imagesDefaultID_;
        animationDelay = animationDelay_;
        description = description_;
        viewOrder = viewOrder_;
        registerFormat = registerFormat_;
        this.refreshTime = refreshTime_;
        this.hideServerID = hideServerID_;
        this.hidePinMode = hidePinMode_;
        this.hidePin = hidePin_;
        this.hideValue=hideValue_;
        this.hideRegisterFormat=hideRegisterFormat_;
        this.unitID = unitID_;
        this.functionID = functionID_;
        this.animationImagesCount=animationImagesCount_;
        this.valueType=valueType_;
        this.textON=textON_;
        this.textOFF=textOFF_;
        this.textHidden=textHidden_;
        textValueState=textValueState_;
        this.selectedBit = selectedBit_;
        this.bitStateOnValue = bitStateOnValue_;

    }
}
