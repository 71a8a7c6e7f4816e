package com.android.billingclient.api;

import android.content.Context;

import unnamed.CoroutineScopes;
import unnamed.PurchasesUpdatedListener;

/**
 * Stand-in for the Play Billing library's client with alternative billing (obfuscated name g);
 * it behaves as the stand-in b: unpaid. Play Billing is not served here.
 */
public class g extends b {
    public g(CoroutineScopes pendingPurchases, Context context, PurchasesUpdatedListener listener, a.a_2 builder) {
        super(pendingPurchases, context, listener, builder);
    }

    public g(CoroutineScopes pendingPurchases, Context context, a.a_2 builder) {
        super(pendingPurchases, context, builder);
    }
}
