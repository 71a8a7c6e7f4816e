/*
 * Holds a Resources reference and a FileExporter settings object, with no behavior.
 */
package com.lorvovik.virtuino_hmi;

import android.content.res.Resources;

public final class ResourceHolder {
    public Resources resources;
    public FileExporter settings;
}
