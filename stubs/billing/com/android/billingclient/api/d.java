package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's BillingResult under its obfuscated name d, the name the
 * app's ActivityBuy uses (Play Billing is not served here).
 */
public class d extends BillingResult {
    public d(int responseCode) {
        super(responseCode);
    }
}
