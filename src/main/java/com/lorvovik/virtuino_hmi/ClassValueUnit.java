/*
 * Plain holder for one stored value with its time, optional text and retentive flag; ID_ and
 * memoryIndex stay -1 until set.
 */
package com.lorvovik.virtuino_hmi;

public class ClassValueUnit {

    public int ID_=-1,memoryIndex=-1;
    public double value=0d;
    public long date=0L;
    public String text="";
    public int retentive=0;

    public ClassValueUnit(){
    }

    public ClassValueUnit(double value_, long date_){
        value=value_;
        date=date_;
    }

    public ClassValueUnit(double value_, long date_, int retentive_){
        value=value_;
        date=date_;
        retentive=retentive_;
    }

    public ClassValueUnit(String text_, long date_, int retentive_){
        // Text entries get this fixed value in place of the default 0.
        value=1.65656E-10d;
        text=text_;
        date=date_;
        retentive=retentive_;
    }

}
