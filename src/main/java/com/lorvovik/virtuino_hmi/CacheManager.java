package com.lorvovik.virtuino_hmi;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folder, where files handed to other apps (such as a shared project) are written.
 */
public class CacheManager {
    public final File cacheDir;

    public CacheManager(Context context) {
        cacheDir = context.getCacheDir();
    }
}
