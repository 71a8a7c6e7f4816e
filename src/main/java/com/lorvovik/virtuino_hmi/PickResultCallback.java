/*
 * Implements v4; its method a casts a non-null argument of any other type than Uri into a
 * ClassCastException.
 */
package com.lorvovik.virtuino_hmi;

import android.net.Uri;

import unnamed.v4;

public final class PickResultCallback implements v4 {
    @Override
    public final void a(Object o) {
        Uri uri = (Uri) o;
    }
}
