/*
 * Pair of long date values marking the ends of a period, plus a flag.
 */
package com.lorvovik.virtuino_hmi;

public class ClassPeriod
{
    public long date1;
    public long date2;
    /**
     * Neither constructor sets this, so it stays false unless it is assigned directly.
     */
    boolean allValues =false;



    public ClassPeriod(){}
    public ClassPeriod(long date1,long date2)
    {
        this.date1 = date1;
        this.date2 = date2;
    }

}
