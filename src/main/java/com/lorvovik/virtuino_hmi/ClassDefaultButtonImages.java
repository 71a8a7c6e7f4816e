/*
 * Pairs a normal and a pushed bitmap for a button under an ID that defaults to -1.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

public class ClassDefaultButtonImages {
    public int ID =-1;
    public Bitmap normalImage;
    public Bitmap pushedImage;

    public ClassDefaultButtonImages (int ID_,Bitmap normalImage_,Bitmap pushedImage_  ) {
        ID = ID_;
        normalImage = normalImage_;
        pushedImage = pushedImage_;
    }

}
