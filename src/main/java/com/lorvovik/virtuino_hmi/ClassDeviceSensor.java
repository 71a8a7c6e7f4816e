/*
 * Describes a sensor by an int type, an int enable flag and a name.
 */
package com.lorvovik.virtuino_hmi;

public class ClassDeviceSensor {
    public int type;
    public int enable;
    public String name;
    public ClassDeviceSensor (int type_, int enable_, String name_) {
        type=type_;
        enable=enable_;
        name=name_;
    }
}
