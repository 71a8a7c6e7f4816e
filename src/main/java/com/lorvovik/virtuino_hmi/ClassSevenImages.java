/*
 * Groups seven bitmaps with the File they belong to. The constructor takes the file first, then
 * images one to seven in order, and stores each reference as given.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.io.File;

public class ClassSevenImages {

    public Bitmap image1, image2, image3, image4, image5, image6, image7;
    File imagesFile;
    public ClassSevenImages( File imagesFile, Bitmap image1, Bitmap image2, Bitmap image3, Bitmap image4, Bitmap image5, Bitmap image6, Bitmap image7) {
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;
        this.image5 = image5;
        this.image6 = image6;
        this.image7 = image7;
        this.imagesFile = imagesFile;
    }
}
