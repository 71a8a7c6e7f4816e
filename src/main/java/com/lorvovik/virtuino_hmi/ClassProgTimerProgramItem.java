/*
 * One entry of a timed program: a time of day, an event code and seven per-day flags.
 */
package com.lorvovik.virtuino_hmi;

public class ClassProgTimerProgramItem
{
    public int hour;
    public int minute;
    public int second;
    public int event = 0;
    public int[] days = new int[]{0,0,0,0,0,0,0};
    /**
     * Not set by the constructor, so it stays 0.
     */
    public long time=0;

    public ClassProgTimerProgramItem(int hour, int minute, int second, int event,int days[]){
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.event = event;
        // Copies the values into the object's own array, so later changes to the caller's array do
        // not affect this item; the caller's array needs at least 7 entries, or this throws
        // ArrayIndexOutOfBoundsException.
        for(int i=0;i<7;i++)this.days[i] = days[i];
    }
}
