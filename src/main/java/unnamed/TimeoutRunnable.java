/*
 * When run, cancels the future with interruption if it has not yet finished, logs a warning, and
 * then runs the optional timeoutTask.
 */
package unnamed;

import java.util.concurrent.Future;

public final class TimeoutRunnable implements Runnable {
    public final Future future;
    public final Runnable timeoutTask;

    public TimeoutRunnable(Future future, Runnable timeoutTask) {
        this.future = future;
        this.timeoutTask = timeoutTask;
    }

    @Override
    public final void run() {
        Future future = this.future;
        // A future that is done or cancelled is left alone, and timeoutTask is not run.
        if (!(future.isDone() || future.isCancelled())) {
            future.cancel(true);
            BillingLogger.warn("BillingClient", "Async task is taking too long, cancel it!");
            Runnable runnable = this.timeoutTask;
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
