/*
 * Pairs a display name with a code string, both set by the constructor.
 */
package com.lorvovik.virtuino_hmi;

public class ClassBluetoothPairSelect {
    String name = "";
    String code = "";

    public ClassBluetoothPairSelect(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
