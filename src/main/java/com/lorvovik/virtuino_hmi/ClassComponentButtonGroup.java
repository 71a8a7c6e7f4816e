package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

/**
 * Plain data holder for a button group (type 38000): a row or column of buttons of which one is
 * on. With serverType 0 the group writes the chosen button's valueON to one pin; otherwise each
 * button writes its own pin. The buttons are rows of the buttonGroupItem table, named in order
 * by buttonsIDList.
 */
public class ClassComponentButtonGroup extends ClassComponentBase {
    public int ID = -1;
    public int panelID = 0;
    public int viewOrder = 0;
    public double x = 0;
    public double y = 0;
    /** The width of one button in pixels; its height follows the first button's image. */
    public int sizeX = 100;
    public int sizeY = 0;
    /** 0 a column of buttons, 1 a row. */
    public int type = 0;
    /** The gap between two buttons as a share of the button size. */
    public double buttonSpace = 0.1;
    /** 0 one pin for the group, 1 a pin per button. */
    public int serverType = 0;
    public int serverID = 0;
    public int pinMode = -1;
    public int pin = 0;
    public int registerFormat = 100;
    public int unitID = 0;
    public int functionID = 0;
    public String description = "";
    public long refreshTime = 0;
    public int lockMove = 0;
    public int disableServerID = -1;
    public int disabledPinMode = -1;
    public int disabledPin = 0;
    public int registerFormatDisabled = 100;
    public double disabledState_disabled = 1;
    public double disabledState_hidden = 2;
    public ArrayList<Integer> buttonsIDList = new ArrayList<>();

    public ClassComponentButtonGroup() {
    }

    /** The copy has its own list of button IDs. */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        ClassComponentButtonGroup copy = (ClassComponentButtonGroup) super.clone();
        copy.buttonsIDList = new ArrayList<>(buttonsIDList);
        return copy;
    }
}
