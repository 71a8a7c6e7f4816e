/*
 * Handles the product-details result for ActivityBuy. It shows an error dialog for a non-zero
 * response code; otherwise it shows each product's price in skuPriceView. With launchPurchase set,
 * it builds billing-flow parameters for that single product, calls billingClient.c and maps the
 * returned code to a message. Code 7 also marks the purchase as done. Without launchPurchase, it
 * starts a purchases query whose result, or an empty list, reaches ActivityBuy.handlePurchases.
 */
package com.lorvovik.virtuino_hmi;

import android.text.TextUtils;
import android.widget.TextView;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppUtils;
import unnamed.ArrayReadOnlyList;
import unnamed.PurchasesAndDetails;
import unnamed.PurchasesQueryCallable;
import unnamed.PurchasesQueryTimeout;
import unnamed.ReadOnlyList;
import unnamed.ThrowUtils;

public final class PurchaseHandler implements ProductDetailsResponseListener {
    public final ActivityBuy activity;
    /**
     * Fixed at construction; selects between building and starting a purchase flow and querying
     * existing purchases.
     */
    public final boolean launchPurchase;

    public PurchaseHandler(ActivityBuy activity, boolean launchPurchase) {
        this.activity = activity;
        this.launchPurchase = launchPurchase;
    }

    public final void handleProductDetails(BillingResult billingResult, PurchasesAndDetails productsDetails) {
        // Any non-zero code is reported with its number, and no product is processed.
        int responseCode = billingResult.a;
        ActivityBuy buy = this.activity;
        if (responseCode != 0) {
            AppUtils.showError(buy, "Error code: " + billingResult.a);
            return;
        }

        List<ProductDetails> productDetails = productsDetails.productDetailsList;
        int index = 0;
        while (index < productDetails.size()) {
            ProductDetails productDetail = productDetails.get(index);
            ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetail.a();
            // When a product has no one-time offer details, the shown text is empty.
            String price = offerDetails != null ? offerDetails.a : "";

            TextView priceView = buy.skuPriceView;
            // The same view is written on every pass, so with several products the last product's
            // price or "Error" remains.
            if (productDetail.c_3.equals(buy.productId)) {
                priceView.setText(price);
            } else {
                priceView.setText("Error");
            }

            if (launchPurchase) {
                // Billing flow parameters for this single product
                BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = new BillingFlowParams.ProductDetailsParams.Builder();
                // The builder takes the product, plus the offer's b value when both the offer and
                // that value are present.
                paramsBuilder.a = productDetail;
                if (productDetail.a() != null) {
                    String offerToken = productDetail.a().b;
                    if (offerToken != null) {
                        paramsBuilder.b = offerToken;
                    }
                }
                List<BillingFlowParams.ProductDetailsParams> singleList =
                        Collections.singletonList(new BillingFlowParams.ProductDetailsParams(paramsBuilder));
                ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>(singleList);
                if (productDetailsParamsList.isEmpty()) {
                    ThrowUtils.throwIllegalArgumentMessage("Details of the products must be provided.");
                    return;
                }
                int size = productDetailsParamsList.size();
                int paramIndex = 0;
                while (paramIndex < size) {
                    BillingFlowParams.ProductDetailsParams param = productDetailsParamsList.get(paramIndex);
                    paramIndex++;
                    if (param == null) {
                        ThrowUtils.throwIllegalArgumentMessage("ProductDetailsParams cannot be null.");
                        return;
                    }
                }

                BillingFlowParams billingFlowParams = new BillingFlowParams();
                // billingFlowParams.a is true when the first parameter's a.b holds a non-empty
                // "packageName" entry.
                boolean noPackageName = productDetailsParamsList.get(0).a.b.optString("packageName").isEmpty();
                int hasOldPurchase = 1;
                billingFlowParams.a = !noPackageName;
                if (TextUtils.isEmpty(null) && TextUtils.isEmpty(null)) {
                    hasOldPurchase = 0;
                }
                boolean noExternalTransactionId = TextUtils.isEmpty(null);
                if (hasOldPurchase != 0 && !noExternalTransactionId) {
                    ThrowUtils.throwIllegalArgumentMessage("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                    return;
                }
                // The remaining fields get a new SubscriptionUpdateParams, an empty list and a
                // read-only copy of the single-product list.
                billingFlowParams.b = new BillingFlowParams.SubscriptionUpdateParams();
                billingFlowParams.d = new ArrayList<>();
                billingFlowParams.c = ReadOnlyList.copyOf(productDetailsParamsList);

                // The a field of the result is matched below. Code 0 and any code not listed show
                // no message.
                int responseCode1 = buy.billingClient.c(buy, billingFlowParams).a;

                if (responseCode1 == -3)
                    AppUtils.showMessage(buy, "Error: SERVICE_TIMEOUT");
                else if (responseCode1 == -2)
                    AppUtils.showMessage(buy, "Error: FEATURE_NOT_SUPPORTED");
                else if (responseCode1 == -1)
                    AppUtils.showMessage(buy, "Error: SERVICE_DISCONNECTED");
                else if (responseCode1 == 3)
                    AppUtils.showMessage(buy, "Error: BILLING_UNAVAILABLE");
                else if (responseCode1 == 4)
                    AppUtils.showMessage(buy, "Error: ITEM_UNAVAILABLE");
                else if (responseCode1 == 5)
                    AppUtils.showMessage(buy, "Error: DEVELOPER_ERROR");
                else if (responseCode1 == 7)
                    {
                        // An owned item is treated as bought, so markAsPurchased runs as well as
                        // the message.
                        AppUtils.showMessage(buy, "Error: ITEM_ALREADY_OWNED");
                        buy.markAsPurchased();
                    }
            } else {
                // The query passes 30000L together with a PurchasesQueryTimeout built on the same
                // client and listener, so both outcomes report through purchasesListener.
                com.android.billingclient.api.b billingClient = buy.billingClient;
                PurchasesResponseListener purchasesListener = new PurchasesResponseListener() {
                    @Override
                    public final void onPurchasesLoaded(List list) {
                        // Loaded purchases are forwarded unchanged to the owning activity.
                        ActivityBuy owner = PurchaseHandler.this.activity;
                        owner.handlePurchases(list);
                    }
                };
                // Query the purchases, reporting an empty list when the query cannot be started
                if (com.android.billingclient.api.b.g(new PurchasesQueryCallable(billingClient, purchasesListener), 30000L,
                        new PurchasesQueryTimeout(billingClient, purchasesListener), billingClient.h(), billingClient.f()) == null) {
                    billingClient.t(25, 9, billingClient.k());
                    purchasesListener.onPurchasesLoaded(ArrayReadOnlyList.EMPTY);
                }
            }
            // Each product gets its own pass, including its own purchase launch or purchases
            // query.
            index++;
        }
    }
}
