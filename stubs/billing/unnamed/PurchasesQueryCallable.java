package unnamed;

import com.android.billingclient.api.PurchasesResponseListener;

import java.util.concurrent.Callable;

/**
 * Stand-in for the Play Billing library's purchases query task: hands the listener the purchases
 * of the products the account owns (none unless a test set them). Play Billing is not served here.
 */
public final class PurchasesQueryCallable implements Callable<Object> {
    public final com.android.billingclient.api.b billingClient;
    public final PurchasesResponseListener listener;

    public PurchasesQueryCallable(com.android.billingclient.api.b billingClient, PurchasesResponseListener listener) {
        this.billingClient = billingClient;
        this.listener = listener;
    }

    @Override
    public Object call() {
        listener.onPurchasesLoaded(billingClient.ownedPurchases());
        return null;
    }
}
