/*
 * Runs a task and passes its result to a callback, unless the cancelled flag is already set. Any
 * Throwable goes to onFailure.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskRunnable implements Runnable {
    public final AtomicBoolean cancelled;
    public final CompletionCallback callback;
    public final ResultTask task;

    public TaskRunnable(AtomicBoolean cancelled, CompletionCallback callback, ResultTask task) {
        this.cancelled = cancelled;
        this.callback = callback;
        this.task = task;
    }

    @Override
    public final void run() {
        final CompletionCallback callback = this.callback;
        final ResultTask task = this.task;
        // Cancellation is checked only here, before the task starts. Setting the flag later does
        // not stop the task or its callback.
        if (this.cancelled.get()) {
            return;
        }
        try {
            // onSuccess is inside the try, so an exception it throws is also reported through
            // onFailure.
            callback.onSuccess(task.run());
        } catch (Throwable t) {
            callback.onFailure(t);
        }
    }
}
