package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The stored settings of a ThingSpeak uploader (type 33000): every upoloadTime milliseconds it
 * sends the values of its fields' pins to the fields of its server, unless its disabling pin
 * holds disabledPinValue.
 */
public class ClassComponentThingspeakUploader extends ClassComponentBase {
    public int ID = -1;
    public int panelID = 1;
    public int viewOrder = 0;
    public int type = 0;
    public double x = 0;
    public double y = 0;
    public int sizeX = 100;
    public int sizeY = 100;
    public int serverID = -1;
    public long upoloadTime = 20000;
    public int alwaysHide = 0;
    public int imagesID = 0;
    public int imagesDefaultID = 0;
    public ArrayList<Bitmap> bmpList = null;

    public int disabledServerID = 1;
    public int disabledPinMode = -1;
    public int disabledPin = 0;
    public int disabledRegisterFormat = 0;
    public double disabledPinValue = 1;

    /** One item per field of the channel (fieldID 0..7 are the ThingSpeak fields 1..8). */
    public ArrayList<ClassComponentThingspeakUploaderItem> fieldsList = new ArrayList<>();

    public ClassComponentThingspeakUploader() {
        for (int i = 0; i < 8; i++) {
            ClassComponentThingspeakUploaderItem item = new ClassComponentThingspeakUploaderItem();
            item.fieldID = i;
            fieldsList.add(item);
        }
    }
}
