package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Billing library's ProductDetails: c_3 is the product id, b its JSON, a()
 * its one-time offer (a: the formatted price, b: the offer token). Play Billing is not served here.
 */
public class ProductDetails {
    public final String c_3;
    public final JSONObject b;
    final OneTimePurchaseOfferDetails offer;

    public ProductDetails(String productId, String type, String price) {
        this.c_3 = productId;
        this.b = new JSONObject();
        try {
            b.put("productId", productId);
            b.put("type", type);
        } catch (JSONException ignored) {
        }
        this.offer = new OneTimePurchaseOfferDetails(price, "offer:" + productId);
    }

    public OneTimePurchaseOfferDetails a() {
        return offer;
    }

    public static class OneTimePurchaseOfferDetails {
        public final String a;
        public final String b;

        public OneTimePurchaseOfferDetails(String formattedPrice, String offerToken) {
            this.a = formattedPrice;
            this.b = offerToken;
        }
    }
}
