/*
 * Holds one server connection's pin data: the server ID, the pin number, the values treated as on
 * and off, and lastValue, which starts at 0.
 */
package com.lorvovik.virtuino_hmi;

public class ClassServerConnectionPinData {

    public int serverID;
    public int pin;
    public double lastValue=0;
    public double valueON;
    public double valueOFF;

    public ClassServerConnectionPinData(int serverID,int pin,double valueON,double valueOFF) {
            this.serverID=serverID;
            this.pin=pin;
            this.valueON=valueON;
            this.valueOFF=valueOFF;
    }
}
