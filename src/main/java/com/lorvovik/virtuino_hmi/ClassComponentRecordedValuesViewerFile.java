package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The stored settings of a recorded values file viewer (type 31000): a button that opens the
 * values viewer on a file of the charts folder, disabled or hidden by the value of a pin.
 */
public class ClassComponentRecordedValuesViewerFile extends ClassComponentBase {
    public int ID = -1;
    public int panelID = 1;
    public int viewOrder = 0;
    public int type = 0;
    public double x = 0;
    public double y = 0;
    public int sizeX = 100;
    public int sizeY = 100;
    public String filename = "";
    public int enableLoadFile = 1;
    public int imagesID = 0;
    public int imagesDefaultID = 0;
    public ArrayList<Bitmap> bmpList = null;

    public int disabledServerID = 1;
    public int disabledPinMode = -1;
    public int disabledPin = 0;
    public int disabledRegisterFormat = 0;
    public double disabledState_disabled = 1;
    public double disabledState_hidden = 2;

    public ClassComponentRecordedValuesViewerFile() {
    }
}
