/*
 * Pairs two public bitmaps with a package-visible File; the constructor stores all three as given.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.io.File;

public class ClassTwoImages {
    public Bitmap image1,image2;
    File imagesFile;
    public ClassTwoImages(File imagesFile,Bitmap image1, Bitmap image2){
        this.image1=image1;
        this.image2=image2;
        this.imagesFile=imagesFile;
    }
}
