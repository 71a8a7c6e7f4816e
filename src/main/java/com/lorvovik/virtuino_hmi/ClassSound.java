/*
 * Holds a sound's ID and description with its raw bytes; the constructor leaves resourseID at 0.
 */
package com.lorvovik.virtuino_hmi;

public class ClassSound {
    public int ID = -1, resourseID;
    public String description;
    public byte[] soundBytesArray;


    public ClassSound(int ID, String description, byte[] soundBytesArray) {
        this.ID = ID;
        this.description = description;
        this.soundBytesArray = soundBytesArray;
    }
}
