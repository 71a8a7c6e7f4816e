/*
 * Runs an Action once and reports its outcome to a ResultSink, unless the shared cancellation flag
 * is already set when run starts.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CancellableCallbackRunnable implements Runnable {
    public final AtomicBoolean cancelled;
    public final ResultSink sink;
    public final Action action;

    public CancellableCallbackRunnable(AtomicBoolean atomicBoolean, ResultSink resultSink, Action action) {
        this.cancelled = atomicBoolean;
        this.sink = resultSink;
        this.action = action;
    }

    @Override
    public final void run() {
        ResultSink resultSink = this.sink;
        Action action = this.action;
        // Cancellation is checked only here, so setting the flag after call begins does not stop
        // completion, and a cancelled run reports nothing to the sink.
        if (!this.cancelled.get()) {
            try {
                resultSink.complete(action.call());
            } catch (Throwable th) {
                resultSink.fail(th);
            }
        }
    }
}
