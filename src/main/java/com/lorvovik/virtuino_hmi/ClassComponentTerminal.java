/*
 * Holds one component's channel, placement, text styling and the pin settings of its pause and
 * clear controls as public fields. All of them are filled by the single constructor with no
 * checks.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentTerminal extends ClassComponentBase {

    public int ID=-1;
    public int channel, type, panelID, serverID;
    public double x,y;
    public int sizeX,sizeY,textColor,textStyle,textFont,textSize,textAlign,scroll,pause,clear;
    public String description;
    /**
     * Pause and clear each use a triple of server ID, pin mode and pin, with a matching register
     * format and state value declared further down.
     */
    public int pauseServerID,pausePinMode,pausePin;
    public int clearServerID,clearPinMode,clearPin;
    public int viewOrder,registerFormatClear,registerFormatPause;
    public double pauseStateValue,hiddenStateValue,clearStateValue;

    /**
     * The signature takes registerFormatPause_ before registerFormatClear_, the reverse of the
     * field declaration order, so callers must follow the parameter list, not the field list.
     * Every field is assigned once here, so none keeps a default.
     */
    public ClassComponentTerminal(int ID_, int channel_, int type_, int panelID_, int serverID_, double x_, double y_, int sizeX_,
                                  int sizeY_, int textColor_, int textStyle_, int textFont_, int textSize_, int textAlign_, int scroll_,
                                  int pause_, int clear_, String description_, int pauseServerID_, int pausePinMode_, int pausePin_, int clearServerID_,
                                  int clearPinMode_, int clearPin_, int viewOrder_, int registerFormatPause_, int registerFormatClear_, double pauseStateValue_,
                                  double hiddenStateValue_, double clearStateValue_){

        ID = ID_;
        channel = channel_;
        type = type_;
        panelID = panelID_;
        serverID = serverID_;
        x = x_;
        y = y_;
        sizeX = sizeX_;
        sizeY = sizeY_;
        textColor = textColor_;
        textStyle = textStyle_;
        textFont = textFont_;
        textSize = textSize_;
        textAlign = textAlign_;
        scroll = scroll_;
        pause = pause_;
        clear = clear_;
        description = description_;
        pauseServerID = pauseServerID_;
        pausePinMode = pausePinMode_;
        pausePin = pausePin_;
        clearServerID = clearServerID_;
        clearPinMode = clearPinMode_;
        clearPin = clearPin_;
        viewOrder = viewOrder_;
        registerFormatClear = registerFormatClear_;
        registerFormatPause = registerFormatPause_;
        pauseStateValue = pauseStateValue_;
        hiddenStateValue= hiddenStateValue_;
        clearStateValue = clearStateValue_;

    }

}
