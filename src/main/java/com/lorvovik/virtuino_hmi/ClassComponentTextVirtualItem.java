/*
 * One text entry of a virtual-text widget, with its font, color, alignment, size, compare state
 * and two numeric values. The constructor sets all of these; paint stays null and xpos and yPos
 * stay 0 until other code assigns them.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Paint;

public class ClassComponentTextVirtualItem extends ClassComponentBase {
    public String text;
    public int fontType;
    public int color;
    public int align;
    public int fontSize;
    public int fontID;
    public int compareState=0;
    public double value1=0; // the value 1
    public double value2=0; // the value 2
    public Paint paint;

    int xpos;
    int yPos;

    public ClassComponentTextVirtualItem( String _text , int _fontType, int _color, int _align, int _fontSize, int _fontID,int _compareState,double _value1,double _value2) {
       this.text =_text;
        this.fontType =_fontType;
        this.color=_color;
        this.align =_align;
        this.fontSize=_fontSize;
        this.fontID=_fontID;
        this.compareState =_compareState;
        this.value1 =_value1;
        this.value2 =_value2;

    }




}
