/*
 * Carries one converted value as both text and number, together with an integer type code. The
 * fields are public and set by the constructor.
 */
package com.lorvovik.virtuino_hmi;

public class ClassValueConvertedItem {
    public int type;
   public  String textValue="";
    public double numberValue=0;

    public ClassValueConvertedItem(int type, String textValue, double numberValue) {
        this.type = type;
        this.textValue = textValue;
        this.numberValue = numberValue;
    }
}
