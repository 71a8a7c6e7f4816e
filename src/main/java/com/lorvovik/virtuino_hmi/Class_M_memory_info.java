package com.lorvovik.virtuino_hmi;

/**
 * Settings and current state for one memory slot, including its value, limits, step, digit count,
 * text and user-facing labels; the limits default to 0 and 1000 and the step to 1.
 */
public class Class_M_memory_info {
    public int ID;
    public int memoryIndex=-1;
    public int type=0,retentive=0;
    public double value=0d, limitUP=1000d, limitDown=0d;
    public long date=0L;
    public int digits=0,allowUser=0, maxChars=20;
    public String text="",nicName="", userIntro="";
    public double step=1d;

    public Class_M_memory_info(){
    }
    public Class_M_memory_info(int memoryIndex_) {
        memoryIndex=memoryIndex_;
    }
}
