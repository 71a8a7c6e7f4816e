/*
 * Wraps one String in a mutable object that can be passed around and changed.
 */
package com.lorvovik.virtuino_hmi;

public class ClassStringHolder {

    public String value;
    public ClassStringHolder(String value){
        this.value = value;
    }
}
