/*
 * Identifies one pin by server ID, pin mode and pin number.
 */
package com.lorvovik.virtuino_hmi;

public class ClassPin
{
    public int serverID;
    public int pinMode;
    public int pin;
    /**
     * Not set by the constructor, so it is null until assigned.
     */
    public String pinInfo;

    public ClassPin(int serverID,int pinMode,int pin)
    {
        this.serverID = serverID;
        this.pinMode = pinMode;
        this.pin = pin;
    }
}
