package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's BillingResult (Play Billing is not served here).
 * a is the response code: 0 OK, 1 USER_CANCELED, 7 ITEM_ALREADY_OWNED, 8 ITEM_NOT_OWNED, -1 SERVICE_DISCONNECTED.
 */
public class BillingResult {
    public final int a;

    public BillingResult(int responseCode) {
        this.a = responseCode;
    }
}
