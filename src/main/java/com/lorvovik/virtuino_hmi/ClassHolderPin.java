/*
 * Pairs a pin number with its pin mode.
 */
package com.lorvovik.virtuino_hmi;

public class ClassHolderPin {
    public int pinMode;
    public int pin;


    public ClassHolderPin(int PinMode_, int pin_) {
        pinMode= PinMode_;
        pin= pin_;
    }
}
