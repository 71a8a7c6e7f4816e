/*
 * Mutable record of one panel, holding its identity, background settings, clone settings, hidden
 * and deleted flags and an optional image. The fields are package-private, and flags such as
 * clonable, deleteByUser and hiddenState are stored as ints rather than booleans.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ClassPanel
{
    int ID;
    String name;
    int panelOrder;
    /**
     * Read from ActivityMain when each object is created, so a later change to that static value
     * only affects panels built afterwards.
     */
    int backgroundID = ActivityMain.defaultPanelBackgroundID;
    int refreshState=0;
    int backgroudType=0;
    int repeatState = 0;
    /**
     * Black as an ARGB int, giving 0xFF000000.
     */
    int backgroundColor = Color.parseColor("#000000");
    int clonable = 0;
    int clonableServerID= 0;
    int deleteByUser = 0;
    int hiddenState = 0;                // the user want to hide this panel
    Bitmap image = null;

    public ClassPanel(){}
    /**
     * panelOrder is not a parameter, so it stays 0 until it is set directly.
     */
    public ClassPanel(int ID, String name,int backgroundID,int refreshState,int backgroudType,int repeatState,int backgroundColor,int clonable,int clonableServerID,int deleteByUser,int hiddenState,Bitmap image){
        this.ID  = ID;
        this.name  = name;
        this.backgroundID  = backgroundID;
        this.refreshState  = refreshState;
        this.backgroudType  = backgroudType;
        this.image  = image;
        this.repeatState= repeatState;
        this.backgroundColor = backgroundColor;
        this.clonable = clonable;
        this.clonableServerID = clonableServerID;
        this.deleteByUser = deleteByUser;
        this.hiddenState = hiddenState;
        this.image =image;
    }

}
