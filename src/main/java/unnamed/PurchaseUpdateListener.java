/*
 * Callback that passes the result it receives to the PurchaseHandler's handleProductDetails,
 * together with a new PurchasesAndDetails.
 */
package unnamed;

import com.lorvovik.virtuino_hmi.PurchaseHandler;

import java.util.ArrayList;

public final class PurchaseUpdateListener implements Consumer {
    public final PurchaseHandler activity;

    public PurchaseUpdateListener(PurchaseHandler activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object productsResult) {
        com.android.billingclient.api.d result = (com.android.billingclient.api.d) productsResult;
        // Both lists start empty, and nothing here fills them before the handler receives them.
        PurchasesAndDetails products = new PurchasesAndDetails(new ArrayList<>(), new ArrayList<>());
        activity.handleProductDetails(result, products);
    }
}
