/*
 * Holds a value and date for sID; the constructor leaves ID at -1.
 */
package com.lorvovik.virtuino_hmi;

public class ClassStatUnit {

    public int ID = -1;
    public long sID, date;
    public double value;

    public ClassStatUnit(long sID, double value, long date) {
        this.sID = sID;
        this.value = value;
        this.date = date;
    }
}
