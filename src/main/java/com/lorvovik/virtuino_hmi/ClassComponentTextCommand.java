/*
 * Holds one component's placement, image IDs, disable settings, button and dialog text and text
 * limits as public fields, set by its single constructor without checks.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentTextCommand extends ClassComponentBase {

    public int ID=-1;
    public int serverID;
    public int textID;
    public int position;
    public int panelID;
    /**
     * These bitmaps and bmpList are not constructor arguments, so they remain null after
     * construction; only the image IDs are passed in.
     */
    public Bitmap imageNormal, imagePushed,imageDisabled, imageNormalOn;
    public int imagesID=0, imagesDefaultID=0;
    public double  x =0, y =0;
    public int sizeX,sizeY;
    /**
     * These defaults are always overwritten, since the only constructor assigns these fields too.
     */
    public int disabledPinMode=0;
    public int disabledPin =0;
    public int disabledServerID=1;
    public String buttonText;
    public int mode;
    public String dialogTitle;
    public String description;
    public int textType;
    public int textLength;
    public int viewOrder;
    public int registerFormatDisabled;
    public double disabledState_disabled;
    public double disabledState_hidden;
    public ArrayList<Bitmap> bmpList=null;

    /**
     * Arguments are positional. textType_ and textLength_ are adjacent ints, as are the three
     * disable arguments, so swapping them still compiles but silently stores the wrong values.
     */
    public ClassComponentTextCommand(int ID_, int serverID_, int textID_, int position_, int panelID_, int imagesID_, int imagesDefaultID_,
                              double x_, double y_,int sizeX_,int sizeY_,int disabledPinMode_,int disabledPin_,int disabledServerID_,
                              String buttonText_,int mode_,String dialogTitle_,String description_,  int textType_,  int textLength_,
                              int viewOrder_, int registerFormatDisabled_ , double disabledState_disabled_, double disabledState_hidden_){

        ID=ID_;
        serverID=serverID_;
        textID=textID_;
        position=position_;
        panelID=panelID_;
        imagesID=imagesID_;
        imagesDefaultID=imagesDefaultID_;
        x=x_;
        y=y_;
        sizeX=sizeX_;
        sizeY=sizeY_;
        disabledPinMode=disabledPinMode_;
        disabledPin=disabledPin_;
        disabledServerID=disabledServerID_;
        buttonText=buttonText_;
        mode=mode_;
        dialogTitle=dialogTitle_;
        description=description_;
        textType=textType_;
        textLength=textLength_;
        viewOrder=viewOrder_;
        registerFormatDisabled=registerFormatDisabled_;
        disabledState_disabled=disabledState_disabled_;
        disabledState_hidden=disabledState_hidden_;
    }

}
