package unnamed;

import com.android.billingclient.api.PurchasesResponseListener;

/**
 * Stand-in for the Play Billing library's purchases query timeout: the listener gets no purchases.
 * Play Billing is not served here.
 */
public final class PurchasesQueryTimeout implements Runnable {
    public final com.android.billingclient.api.b billingClient;
    public final PurchasesResponseListener listener;

    public PurchasesQueryTimeout(com.android.billingclient.api.b billingClient, PurchasesResponseListener listener) {
        this.billingClient = billingClient;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onPurchasesLoaded(ArrayReadOnlyList.EMPTY);
    }
}
