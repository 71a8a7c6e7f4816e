/*
 * Groups three public bitmaps with a package-visible File; the constructor stores all four exactly
 * as given.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.io.File;

public class ClassThreeImages {
    public Bitmap image1,image2,image3;
    File imagesFile;
    public ClassThreeImages(File imagesFile, Bitmap image1, Bitmap image2,Bitmap image3){
        this.image1=image1;
        this.image2=image2;
        this.image3=image3;
        this.imagesFile=imagesFile;
    }
}
