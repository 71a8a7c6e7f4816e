/*
 * Holds the geometry and colours of a frame component as public, mutable fields. The fill colour
 * and the border colour each have a fixed value plus a group of pin, pin mode and server ID, with
 * its own register format. The full constructor sets every field except lockMove, which stays at
 * 0.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentFrame extends ClassComponentBase {
    public int ID=-1;
    public double x=0;
    public double y=0;
    public int width=400;
    public int height=300;
    public int frameColor=10;
    public int frameWidth=4;
    public int color=726843;
    /**
     * Defaults to 0, rather than to the active panel that most other components in this package
     * use.
     */
    public int panelID=0;
    public int viewOrder=0;
    public int borderColor=0x000000FF;
    public int corner=6;
    public int borderColorPin=0;
    public int borderColorPinMode=-1;
    public int borderColorServerID=1;
    public int colorPin=0;
    public int colorPinMode=-1;
    public int colorServerID=1;
    public int transparency=0;
    public int registerFormatBorderColor=200;
    public int registerFormatBackgroundColor=200;
    public long refreshTime=0;
    /**
     * It is not a constructor parameter, so only direct assignment changes it from 0.
     */
    public int lockMove=0;


    public ClassComponentFrame(){}

    /**
     * borderColorServer_ and colorServer_ feed borderColorServerID and colorServerID. Nothing is
     * validated, so negative sizes or corner values pass through unchanged.
     */
    public ClassComponentFrame(int ID_, double x_, double y_, int width_, int height_, int frameColor_, int frameWidth_, int color_, int panelID_, int viewOrder_, int borderColor_, int corner_, int borderColorPin_, int borderColorPinMode_, int borderColorServer_, int colorPin_, int colorPinMode_, int colorServer_, int transparency_, int registerFormatBorderColor_, int registerFormatBackgroundColor_, long refreshTime_) {
        this.ID = ID_;
        this.x = x_;
        this.y = y_;
        this.width = width_;
        this.height = height_;
        this.frameColor = frameColor_;
        this.frameWidth = frameWidth_;
        this.color = color_;
        this.panelID = panelID_;
        this.viewOrder = viewOrder_;
        this.borderColor = borderColor_;
        this.corner = corner_;
        this.borderColorPin = borderColorPin_;
        this.borderColorPinMode = borderColorPinMode_;
        this.borderColorServerID = borderColorServer_;
        this.colorPin = colorPin_;
        this.colorPinMode = colorPinMode_;
        this.colorServerID = colorServer_;
        this.transparency = transparency_;
        this.registerFormatBorderColor=registerFormatBorderColor_;
        this.registerFormatBackgroundColor=registerFormatBackgroundColor_;
        this.refreshTime=refreshTime_;
    }
}
