package com.android.billingclient.api;

import unnamed.PurchasesAndDetails;

/**
 * Stand-in for the Play Billing library's ProductDetailsResponseListener: gets the result of a
 * product details query. Play Billing is not served here.
 */
public interface ProductDetailsResponseListener {
    void handleProductDetails(BillingResult billingResult, PurchasesAndDetails productsDetails);
}
