/*
 * Wraps a task for a serial executor: it runs the task and, in a finally block, asks the executor
 * to schedule the next one, so the queue keeps moving even when a task throws.
 */
package unnamed;

public final class ReleasingRunnable implements Runnable {
    public final AppCompatDelegateBase.SerialExecutor owner;
    public final Runnable runnable;

    public ReleasingRunnable(AppCompatDelegateBase.SerialExecutor owner, Runnable r) {
        this.owner = owner;
        runnable = r;
    }

    @Override
    public final void run() {
        AppCompatDelegateBase.SerialExecutor owner = this.owner;
        Runnable runnable = this.runnable;

        try {
            runnable.run();
        } finally {
            owner.scheduleNext();
        }
    }
}
