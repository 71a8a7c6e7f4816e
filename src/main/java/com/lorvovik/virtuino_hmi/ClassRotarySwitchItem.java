package com.lorvovik.virtuino_hmi;

/**
 * One position of a rotary switch: the value it writes when chosen (valueON) and, when the switch
 * gives each position its own pin, the value it writes when another is chosen (valueOFF).
 */
public class ClassRotarySwitchItem {
    public int ID = -1;
    public int serverID = 0;
    public int pinMode = -1;
    public int pin = 0;
    public int registerFormat = 100;
    public int unitID = 0;
    public int functionID = 0;
    public double valueON = 1;
    public double valueOFF = 0;

    public ClassRotarySwitchItem() {
    }
}
