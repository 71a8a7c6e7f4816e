/*
 * Plain record pairing a pin number with two descriptive strings, pinInfo and pwm.
 */
package com.lorvovik.virtuino_hmi;

public class ClassPinInfo
{
    public int pin;
    public String pinInfo;
    public String pwm;

    public ClassPinInfo(int pin,String pinInfo, String pwm)
    {
        this.pin = pin;
        this.pinInfo = pinInfo;
        this.pwm = pwm;
    }

}
