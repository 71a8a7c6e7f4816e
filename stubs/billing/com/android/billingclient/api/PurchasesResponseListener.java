package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the Play Billing library's PurchasesResponseListener: gets the purchases a query
 * found. Play Billing is not served here.
 */
public interface PurchasesResponseListener {
    void onPurchasesLoaded(List list);
}
