/*
 * Plain record of one command: a type character, pin and unit bytes, and a value. The constructor
 * takes a float and widens it into the double field.
 */
package com.lorvovik.virtuino_hmi;

public class ClassOneCommand
{
    public char type =' ';
    public byte pin =0;
    public byte unit=0;
    public double value;

    public ClassOneCommand(char type,byte pin,byte unit,float value){
        this.type =type;
        this.pin=pin;
        this.unit=unit;
        this.value=value;
    }
}
