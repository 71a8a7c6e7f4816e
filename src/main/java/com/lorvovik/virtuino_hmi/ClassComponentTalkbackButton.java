/*
 * Holds one component's position, images, disable settings, default text, dialog settings and
 * command list as public fields. The no-argument constructor keeps the inline defaults. The full
 * constructor sets everything except the bitmaps.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentTalkbackButton extends ClassComponentBase {

    public int ID=-1;
    public int serverID =0;
    public int textID=0;
    public int position=0;
    public int panelID=0;
    /**
     * The four bitmaps and bmpList are never constructor arguments, so they stay null until other
     * code assigns them; only imagesID and imagesDefaultID are passed in.
     */
    public Bitmap imageNormal=null, imagePushed=null,imageDisabled=null, imageNormalOn=null;
    public int imagesID=0, imagesDefaultID=0;
    public double  x =0, y =0;
    public int sizeX=200;
    public int sizeY=200;
    public int disabledPinMode=-1;
    public int disabledPin =0;
    public int disabledServerID=1;
    public String defaultText="";
    public int mode=0;
    public String dialogTitle="";
    public String description="";
    /**
     * Null with the no-argument constructor, so code reading it must handle null. The full
     * constructor stores the caller's list reference itself.
     */
    public ArrayList<ClassCommand> commandsList=null;
    public int selectPosition=0;
    public int viewOrder=0;
    public int registerFormatDisabled=100;
    public double disabledState_disabled=1;
    public double disabledState_hidden=2;
    public String prefix="";
    public int valueType=0;
    public ArrayList<Bitmap> bmpList=null;

    public ClassComponentTalkbackButton(){ }


    /**
     * Arguments are positional, and several ints sit next to each other, such as disabledPinMode_,
     * disabledPin_ and disabledServerID_. The order shown must be kept, or values land in the
     * wrong fields without any error.
     */
    public ClassComponentTalkbackButton(int ID_, int serverID_, int textID_, int position_,int panelID_,int imagesID_, int imagesDefaultID_,double x_,
                                        double y_, int sizeX_, int sizeY_,int disabledPinMode_,int disabledPin_,int disabledServerID_,String defaultText_,
                                        int mode_,String dialogTitle_,String description_, ArrayList<ClassCommand> commandsList_, int selectPosition_,
                                        int viewOrder_,int registerFormatDisabled_  , double disabledState_disabled_,double disabledState_hidden_,String prefix_,int valueType_){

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
        defaultText=defaultText_;
        mode=mode_;
        dialogTitle=dialogTitle_;
        description=description_;
        commandsList=commandsList_;
        selectPosition=selectPosition_;
        viewOrder=viewOrder_;
        registerFormatDisabled=registerFormatDisabled_;
        disabledState_disabled=disabledState_disabled_;
        disabledState_hidden=disabledState_hidden_;
        prefix=prefix_;
        valueType=valueType_;
    }

}
