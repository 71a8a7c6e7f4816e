/*
 * Wraps one int in an object, so all code holding the same holder sees changes to value.
 */
package com.lorvovik.virtuino_hmi;

public class ClassIntegerHolder {
    public int value;

    public ClassIntegerHolder(int value_) {
        value = value_;
    }

}
