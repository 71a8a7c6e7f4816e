/*
 * Record tying a server, pin mode and pin to a register format and a hud mode. It also has a
 * package-private slot for a previous value.
 */
package com.lorvovik.virtuino_hmi;

public class ClassPanelPinSettings
{
    public int serverID;
    public int pinMode;
    public int pin;
    public int registerFormat;
    public int hudMode = 0;
    /**
     * Not set by the constructor, so it starts at 0.0.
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
