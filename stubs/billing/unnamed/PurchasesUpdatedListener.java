package unnamed;

import com.android.billingclient.api.d;

import java.util.List;

/**
 * Stand-in for the Play Billing library's PurchasesUpdatedListener: gets the result of a purchase
 * flow. Play Billing is not served here.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(d billingResult, List<PurchaseInfo> purchases);
}
