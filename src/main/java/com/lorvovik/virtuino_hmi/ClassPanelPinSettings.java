package com.lorvovik.virtuino_hmi;

public class ClassPanelPinSettings
{
    int serverID;
    int pinMode;
    int pin;
    int registerFormat;
    int hudMode = 0;
    /**
     * The constructor does not set this, so it stays 0.0 until assigned.
     */
    double valueOld;

    public ClassPanelPinSettings(int serverID,int pinMode,int pin,int registerFormat,int hudMode)
    {
        this.serverID = serverID;
        this.pinMode = pinMode;
        this.pin = pin;
        this.registerFormat = registerFormat;
        this.hudMode = hudMode;
    }

}
