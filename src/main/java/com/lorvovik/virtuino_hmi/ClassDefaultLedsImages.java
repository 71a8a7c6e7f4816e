/*
 * Groups the bitmaps for one LED under an ID that defaults to -1: off, on and disabled states plus
 * four animation frames.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

public class ClassDefaultLedsImages {
    public int ID =-1;
    public Bitmap imageOn;
    public Bitmap imageOff;
    public Bitmap imageDisable;
    public Bitmap animation1;
    public Bitmap animation2;
    public Bitmap animation3;
    public Bitmap animation4;

    /**
     * The constructor takes the off image before the on image, the reverse of the field order, so
     * callers must pass them in that order.
     */
    public ClassDefaultLedsImages(int ID, Bitmap imageOff_,Bitmap imageOn_,Bitmap imageDisable_,Bitmap animation1_,Bitmap animation2_,Bitmap animation3_,Bitmap animation4_  ) {
        this.ID = ID;
        imageOn = imageOn_;
        imageOff = imageOff_;
        imageDisable=imageDisable_;
        animation1=animation1_;
        animation2=animation2_;
        animation3=animation3_;
        animation4=animation4_;
    }

}
