package com.lorvovik.virtuino_hmi;

/**
 * Plain data holder for a Modbus multi-reader (type 60000), stored in the moddbusMultiReader
 * table: one read command for registersCount registers from pin on, so the Modbus server fills
 * the memory of all of them with one request. Times are in milliseconds.
 */
public class ClassComponentIModbusMultiReader extends ClassComponentBase {
    public int ID = -1;
    public int panelID = 0;
    public int viewOrder = 0;
    public double x = 0;
    public double y = 0;
    public int sizeX = 200;
    public int sizeY = 50;
    public String description = "";
    public int serverID = 0;
    public int pinMode = 400;
    public int pin = 0;
    public int registerFormat = 100;
    public int unitID = 0;
    public int functionID = 3;
    public long refreshTime = 0;
    public int registersCount = 1;
    public double multiplier = 1;

    public ClassComponentIModbusMultiReader() {
    }
}
