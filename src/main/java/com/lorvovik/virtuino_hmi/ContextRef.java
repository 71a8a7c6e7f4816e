/*
 * Plain holder that pairs an Android Context with a RefTarget.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;

import unnamed.RefTarget;

public final class ContextRef {
    public Context context;
    public RefTarget target;
}
