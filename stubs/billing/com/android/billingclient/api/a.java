package com.android.billingclient.api;

import android.content.Context;

import unnamed.CoroutineScopes;
import unnamed.PurchasesUpdatedListener;

/**
 * Stand-in for the Play Billing library's BillingClient builder (BillingClient.Builder, obfuscated
 * a.a, here a.a_2). Play Billing is not served here.
 */
public class a {
    public static class a_2 {
        public final Context context;
        /** the pending purchases params */
        public CoroutineScopes a;
        /** the purchases-updated listener */
        public PurchasesUpdatedListener c;

        public a_2(Context context) {
            this.context = context;
        }

        /** Whether the client with the alternative billing features (g) is wanted: never here. */
        public boolean a() {
            return false;
        }
    }
}
