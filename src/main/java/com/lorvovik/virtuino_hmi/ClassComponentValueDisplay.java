/*
 * Settings holder for a value-display widget. It covers layout, the source pin, text styling,
 * number and date formatting, a hide condition tied to another pin, click behavior with limits for
 * user value and time dialogs, a multiplier and constant, and a list of commands. It holds no
 * logic; all behavior reads these defaults or the values other code writes in.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Color;

import java.util.ArrayList;

public class ClassComponentValueDisplay extends ClassComponentBase {
    public int ID=-1;
    public int panelID=1;
    public int viewOrder=0;
    public int widgetType=0;
    public double x=0;
    public double y=0;
    public double sizeX=200;
    public double sizeY=60;
    public int serverID=1;
    public int pinMode=1010;
    public int pin=0;
    public int registerFormat=100;
    public int unitID=0;

    public int functionID=3;
    public long refreshTime=0;
    /**
     * Colors are Android packed ARGB ints, so Color constants such as WHITE and TRANSPARENT are
     * stored directly.
     */
    public int textColor=Color.WHITE;
    public int align=0;
    public double textX=0.5;
    public double textY=0.5;
    public double textHeight=0.65;
    public int fontID = ClassSelectorFont.fontID_Default;
    public int textType=0;
    public int backgroundColor=Color.TRANSPARENT;
    public int borderColor=Color.WHITE;
    public double borderSize=0.0;
    public double borderCorner=0.0;

	public int type=0;
    public double startValue=0;
    /**
     * endValue has no initializer, so it starts at 0.0, the same as startValue.
     */
    public double endValue;
	public String symbol="";
    public int decimal=0;
    public int useValueCustomFormat=0;
    public String valueCustomFormat="";
    public int dateFormat=0;
    public int dateSecMillis=0;
    public String dateCustomFormat="MM/dd/yyyy HH:mm:ss";
    public String defaultText="";
    public int valueDateFormat=0;
    public int showMinMax=0;

    /**
     * The hide fields name a second pin (server, mode, pin) and a value, kept apart from the
     * display's own source pin.
     */
    public int hideServerID=1;
    public int hidePinMode=-1;
    public int hidePin=0;
    public double hideValue=1;

    public int action=0;
    public int clickType=0;

    public int passwordLevel=0;
    public String userValueDialogIntro="";
    public double userValueLimitUp=0;
    public double userValueLimitDown=0;
    public double userValueStep=1;
    public int userValueDecimals=0;

    public String userTimeDialogIntro="";
    public long userTimeLimitUp = 0;
    public long userTimeLimitDown = 0;
    public double userTimeStep = 1;
    public int userTimeType=0;

    public double multiplier =1.0;
    public double constantValue =0.0;

    
    /**
     * Starts empty rather than null, so code can add commands or loop over them without checking.
     */
    public ArrayList<ClassCommand> commandsList = new ArrayList<ClassCommand>();




    public ClassComponentValueDisplay(){

    }

    
}
