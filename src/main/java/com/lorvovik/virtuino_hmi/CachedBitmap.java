/*
 * Holds a bitmap together with a flag marking it loaded.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

public final class CachedBitmap {
    public Bitmap bitmap;
    public boolean isLoaded;
}
