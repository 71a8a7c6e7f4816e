/*
 * Holds a static enabled flag and a billing callback reference.
 */
package com.lorvovik.virtuino_hmi;

import unnamed.BillingResultCallback;

public final class GlobalState {
    public static boolean enabled;
    public BillingResultCallback config;
}
