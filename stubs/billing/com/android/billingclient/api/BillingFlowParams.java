package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Billing library's BillingFlowParams (fields as the app's PurchaseHandler
 * sets them: c is the list of products to buy). Play Billing is not served here.
 */
public class BillingFlowParams {
    public boolean a;
    public SubscriptionUpdateParams b;
    public List<ProductDetailsParams> c;
    public ArrayList<Object> d;

    public static class ProductDetailsParams {
        public final ProductDetails a;
        public final String b;

        public ProductDetailsParams(Builder builder) {
            this.a = builder.a;
            this.b = builder.b;
        }

        public static class Builder {
            public ProductDetails a;
            public String b;
        }
    }

    public static class SubscriptionUpdateParams {
    }
}
