/*
 * When run, calls the client's t method with 24, 9 and the constant h.k, then gives the listener
 * QueryResult.DEFAULT through onResult. It keeps no state beyond the two constructor arguments.
 */
package unnamed;

import com.lorvovik.virtuino_hmi.BillingCallback;

public final class BillingErrorRunnable implements Runnable {
    public final com.android.billingclient.api.b billingClient;
    public final BillingCallback listener;
    public BillingErrorRunnable(com.android.billingclient.api.b client, BillingCallback callback){
        this.billingClient = client;
        this.listener = callback;
    }

    @Override
    public final void run() {
        final com.android.billingclient.api.d result = com.android.billingclient.api.h.k;
        this.billingClient.t(24,9,result);

        ItemList list = BillingState.emptyList;
        this.listener.onResult(QueryResult.DEFAULT);
    }
}
