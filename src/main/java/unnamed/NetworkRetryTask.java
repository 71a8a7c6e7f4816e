/*
 * Runnable that makes one delivery attempt for a given key. It first runs the store's prepare step
 * through the guard, then checks connectivity. With no connected network it queues a
 * WaitForNetworkTask through the guard; otherwise it delivers using the current retry count. A
 * ChainedRuntimeException hands the key back to the retry scheduler with the count raised by one.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkRetryTask implements Runnable {

    public final EventStoreHolder scheduler;
    public final CacheKey callback;
    public final int retryCount;
    public final Runnable onFinished;

    public NetworkRetryTask(EventStoreHolder scheduler, CacheKey callback, int retryCount, Runnable onFinished) {
        this.scheduler = scheduler;
        this.callback = callback;
        this.retryCount = retryCount;
        this.onFinished = onFinished;
    }

    @Override
    public final void run() {
        CacheKey callback = this.callback;
        int i = this.retryCount;
        Runnable onFinished = this.onFinished;
        EventStoreHolder eventStoreHolder = this.scheduler;

        try {
            eventStoreHolder.guard.runCritical(eventStoreHolder.store::prepare);
            // getActiveNetworkInfo returns null when no network is active, and that case is
            // treated the same as a disconnected network.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) eventStoreHolder.context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                // No connectivity: hand the work back to wait for the network.
                eventStoreHolder.guard.runCritical(new WaitForNetworkTask(eventStoreHolder, callback, i));
            } else {
                eventStoreHolder.deliver(callback, i);
            }
        } catch (ChainedRuntimeException e) {
            // A failure at retryCount 2 reports 3 to the retry scheduler.
            eventStoreHolder.retryScheduler.onItemChanged(callback, i + 1);
        } finally {
            // Runs in the finally block, so the completion hook fires on success, on the caught
            // exception, and when any other exception propagates.
            onFinished.run();
        }
    }

}
