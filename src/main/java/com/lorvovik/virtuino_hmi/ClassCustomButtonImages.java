/*
 * Groups a custom button's four bitmaps, for the normal, pushed, disabled and normal-on looks,
 * under one ID. The constructor keeps the given bitmap references without copying them.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

public class ClassCustomButtonImages {
    public int ID=-1;
    public Bitmap normalImage;
    public Bitmap pushedImage;
    public Bitmap disabledImage;
    public Bitmap normalOnImage;
    public ClassCustomButtonImages(int _ID,Bitmap _normalImage,Bitmap _pushedImage,Bitmap _disabledImage, Bitmap _normalOnImage){
        this.ID=_ID;
        this.normalImage=_normalImage;
        this.pushedImage=_pushedImage;
        this.disabledImage=_disabledImage;
        this.normalOnImage=_normalOnImage;
    }

}
