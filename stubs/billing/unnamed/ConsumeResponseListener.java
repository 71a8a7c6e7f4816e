package unnamed;

import com.android.billingclient.api.BillingResult;

/**
 * Stand-in for the Play Billing library's ConsumeResponseListener. Play Billing is not served here.
 */
public interface ConsumeResponseListener {
    default void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
    }
}
