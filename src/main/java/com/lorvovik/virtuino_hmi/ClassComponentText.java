/*
 * Holds one placed text item: its value, position, font settings, panel, edit permission and view
 * order, all filled by the constructor.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentText extends ClassComponentBase {

    public int ID=-1;
    public int fontSize = 20;
    public int fontType=0;
    public int fontColor=0;
    /**
     * type is not a constructor argument, so each instance starts with 500 until other code
     * changes it.
     */
    public int type=500;
    public double  x,y;
    public String textValue;
    public int panelID;
    public int changeTextUserAllow;
    public int viewOrder;
    public int fontID;

    public ClassComponentText(int ID_,String textValue_, double x_, double y_,int fontSize_,int fontType_,  int fontColor_, int panelID_, int changeTextUserAllow_, int viewOrder_, int fontID_){
        ID = ID_;
        x=x_;
        y=y_;
        fontSize = fontSize_;
        fontType = fontType_;
        fontColor = fontColor_;
        textValue=textValue_;
        panelID=panelID_;
        changeTextUserAllow=changeTextUserAllow_;
        viewOrder=viewOrder_;
        fontID=fontID_;
    }

}
