/*
 * Error handler for an asynchronous billing-override lookup. It tells timeouts apart from other
 * failures, reports each to the billing client with its own code and log message, and then runs
 * the completion callback.
 */
package unnamed;

import java.util.concurrent.TimeoutException;

public final class BillingOverrideCallback {
    public final int timeoutMs;
    public final OverrideListener listener;
    public final Runnable onDone;
    public final com.android.billingclient.api.g billingClient;

    public BillingOverrideCallback(com.android.billingclient.api.g billingClient, int timeout, OverrideListener callback, Runnable completionCallback) {
        this.timeoutMs = timeout;
        this.listener = callback;
        this.onDone = completionCallback;
        this.billingClient = billingClient;
    }

    /**
     * A TimeoutException is reported with code 102 and any other Throwable with 95. Both calls
     * pass 28 and the same h.s value.
     */
    public final void onError(Throwable error) {
        if (error instanceof TimeoutException) {
            billingClient.N(102, 28,
                    com.android.billingclient.api.h.s);
            BillingLogger.log("BillingClientTesting",
                    "Asynchronous call to Billing Override Service timed out.", error);
        } else {
            billingClient.N(95, 28,
                    com.android.billingclient.api.h.s);
            BillingLogger.log("BillingClientTesting",
                    "An error occurred while retrieving billing override.", error);
        }

        // onDone runs after either branch, so the completion step happens on both paths.
        onDone.run();
    }
}
