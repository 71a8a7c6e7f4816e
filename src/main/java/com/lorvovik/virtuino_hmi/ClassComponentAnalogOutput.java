/*
 * Holds the settings of one analog output component: value range, scale divisions, position, size,
 * pin, server data and display flags. The single constructor fills them all from its arguments.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentAnalogOutput extends ClassComponentBase {
    public int ID=-1;
    public int pin;
    /**
     * The initial 4 here, and the 9, 3 and 0 given to sizeX, sizeY and showScale, are always
     * replaced. The only constructor assigns these fields from its arguments.
     */
    public int virtualMemory =4;
    public String name="";
    public int type;
    public double startValue,endValue;
    public double tempValue=0.0;
    public String symbol;
    public int sizeX=9;
    public int sizeY=3;
    public double x;
    public double y;
    public int decimal;
    public int colorSet;
    public int border;
    public double minDiv,maxDiv,textDiv,middleDiv;
    public int scaleDecimal;
    public int returnInfo;
    public int panelID;
    public String command;
    public int showSetValue;
    public int showScale=0;
    public int pinMode;
    public int serverID;
    public String description;
    public int convert;
    public int hideText,hideEffe;
    public int viewOrder;
    public int registerFormat;
    public long refreshTime;
    /**
     * Copies each argument into a field. The four scale arguments are renamed on the way:
     * scaleStep_ goes to minDiv, scaleSeparator_ to maxDiv, scaleText_ to textDiv and scaleMiddle_
     * to middleDiv. Strings such as symbol, command and description are stored as given, including
     * null.
     */
    public ClassComponentAnalogOutput(int ID_, int pin_, int virtualMemory_, String name_, int type_, double tempValue_, double x_, double y_, int sizeX_, int sizeY_, double startValue_, double endValue_, String symbol_, int decimal_,int colorSet_, int border_, double scaleStep_, double scaleSeparator_, double scaleText_, double scaleMiddle_, int scaleDecimal_, int returnInfo_, int panelID_, String command_, int showSetValue_, int showScale_, int pinMode_, int serverID_, String description_, int convert_,int hideText_,int hideEffe_, int viewOrder_, int registerFormat_, long refreshTime_){
        ID=ID_;
        pin=pin_;
        virtualMemory=virtualMemory_;
        name=name_;
        type=type_;
        startValue=startValue_;
        endValue=endValue_;
        tempValue=tempValue_;
        sizeX=sizeX_;
        sizeY=sizeY_;
        symbol=symbol_;
        x=x_;
        y=y_;
        decimal=decimal_;
        colorSet=colorSet_;
        border =border_;
        minDiv=scaleStep_;
        maxDiv=scaleSeparator_;
        textDiv=scaleText_;
        middleDiv=scaleMiddle_;
        scaleDecimal=scaleDecimal_;
        returnInfo=returnInfo_;
        panelID=panelID_;
        command=command_;
        showSetValue=showSetValue_;
        showScale=showScale_;
        pinMode=pinMode_;
        serverID=serverID_;
        description=description_;
        convert=convert_;
        hideText=hideText_;
        hideEffe=hideEffe_;
        viewOrder=viewOrder_;
        registerFormat=registerFormat_;
        refreshTime=refreshTime_;
    }
}
