/*
 * Runnable fired when the timeout of a PendingFuture that wraps a delegate future ends. If the
 * delegate is already done, it copies the delegate's result into the wrapper or passes the
 * wrapper's cancellation on; if not, it fails the wrapper with a TimeoutCause that says how late
 * the timer ran, then cancels the delegate. Values are stored only by compareAndSet from null, so
 * a wrapper that already has a value keeps it, and only the thread that stores a value releases
 * the waiters.
 */
package unnamed;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public final class TimeoutTask implements Runnable {
    public PendingFuture future;
    @Override
    public void run() {
        PendingFuture fut = future;
        ListenableFuture2 timeoutFuture;
        if (fut == null) {
            return;
        }
        if ((timeoutFuture = (ListenableFuture2)fut.delegate) == null) {
            return;
        }
        // Clearing the field after both null checks makes a second run return at once.
        this.future = null;
        if (timeoutFuture.isDone()) {
            Object cached = fut.value;
            if (cached == null) {
                if (timeoutFuture.isDone()) {
                    Object obj = FutureUtils.getDone(timeoutFuture);
                    // The done delegate's result is stored only if the wrapper has no value yet.
                    if (FutureHelper.valueUpdater.compareAndSet(fut, null, obj)) {
                        FutureUtils.releaseWaiters(fut);
                        return;
                    }
                    return;
                } else {
                    SetFuture dataNode = new SetFuture(fut, timeoutFuture);
                    if (FutureHelper.valueUpdater.compareAndSet(fut, null, dataNode)) {
                        try {
                            DirectExecutor executor = DirectExecutor.INSTANCE;
                            timeoutFuture.addListener(dataNode, executor);
                        }
                        catch (Throwable t) {
                            FailureValue fail;
                            try {
                                fail = new FailureValue(t);
                            }
                            catch (Exception | Error exc) {
                                fail = FailureValue.FALLBACK;
                            }
                            FutureHelper.valueUpdater.compareAndSet(fut, dataNode, fail);
                        }
                        return;
                    }
                    cached = fut.value;
                }
            }

            // If the wrapper was cancelled first, the delegate is cancelled with the same
            // interrupt setting.
            if (cached instanceof Cancellation) {
                timeoutFuture.cancel(((Cancellation)cached).mayInterruptIfRunning);
                return;
            }
        } else {
            try {
                Delayed delay = fut.timer;
                fut.timer = null;
                String str = "Timed out";
                String message;
                try {
                    if (delay != null) {
                        // A timer that has passed reports a negative delay, so its absolute value
                        // is how late it fired; -25 gives 25 ms, which exceeds 10 and is added to
                        // the message, while -10 keeps plain "Timed out".
                        long overdue = Math.abs(delay.getDelay(TimeUnit.MILLISECONDS));
                        if (overdue > 10L) {
                            str = "Timed out (timeout delayed by " + overdue + " ms after scheduled time)";
                        }
                    }
                    // If building this text throws, the catch still fails the wrapper with the
                    // short message and then rethrows.
                    message = str + ": " + timeoutFuture.toString();
                } catch (Throwable th) {
                    TimeoutCause cause = new TimeoutCause(str);
                    FailureValue fail = new FailureValue(cause);
                    if (FutureHelper.valueUpdater.compareAndSet(fut, null, fail)) {
                        FutureUtils.releaseWaiters(fut);
                    }
                    throw th;
                }
                TimeoutCause cause = new TimeoutCause(message);
                FailureValue fail = new FailureValue(cause);
                if (FutureHelper.valueUpdater.compareAndSet(fut, null, fail)) {
                    FutureUtils.releaseWaiters(fut);
                }
            } finally {
                // The delegate is cancelled with interruption on every timeout path, including the
                // one that rethrows.
                timeoutFuture.cancel(true);
            }
        }
    }
}
