/*
 * Holds one Modbus unit's settings: list index, unit ID, name, enabled flag and protocol options.
 * The constructor sets every field except addressSize, which stays 0.
 */
package com.lorvovik.virtuino_hmi;

public class ModbusClassUnit {
    public int index=0;
    public int unitID=0;
    public String name = "Unit";
    public boolean isEnabled=true;

    int forPLC=0;
    int registersOrder=0;
    int addressSize=0;
    int bytesOrder=0;//byte order for 32bit variables
    public ModbusClassUnit(int index_, int unitID_, String name_, boolean isEnabled_,int forPLC_, int registersOrder_,int bytesOrder_) {
        index=index_;
        unitID=unitID_;
        name=name_;
        isEnabled=isEnabled_;
        forPLC=forPLC_;
        registersOrder=registersOrder_;
        bytesOrder=bytesOrder_;
    }


}
