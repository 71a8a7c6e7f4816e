package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

/**
 * One button of a button group: the value it writes when chosen (valueON) and, when the group
 * gives each button its own pin, the value it writes when another is chosen (valueOFF). A button
 * with useDifferentImageSet 0 is drawn with the first button's images.
 */
public class ClassButtonGroupActionItem {
    public int ID = -1;
    public int serverID = 0;
    public int pinMode = -1;
    public int pin = 0;
    public int registerFormat = 100;
    public int unitID = 0;
    public int functionID = 0;
    public double valueON = 1;
    public double valueOFF = 0;
    public int imagesID = 0;
    /** A default image set of ClassImages.buttons, or ClassSelectorButtons.CUSTOM_BUTTON for imageNormal/imageNormalOn. */
    public int imagesDefaultID = -100;
    public int useDifferentImageSet = 0;
    public Bitmap imageNormal = null;
    public Bitmap imageNormalOn = null;

    public ClassButtonGroupActionItem() {
    }
}
