/*
 * Wraps a Bitmap in an object whose field can be reassigned.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

public class ClassImageHolder {
    public Bitmap bmp;

    public ClassImageHolder(Bitmap bmp_) {
        bmp= bmp_;
    }
}
