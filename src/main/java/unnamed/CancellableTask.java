/*
 * Base for tasks that carry a priority, defaulting to TaskPriority.DEFAULT, and that expose their
 * content as bytes.
 */
package unnamed;

public abstract class CancellableTask {
    public TaskPriority priority;
    public CompositeTask parent;
    public boolean canceled = false;
    public boolean closed = false;

    static {
        NativeLoader.register(CancellableTask.class);
    }

    public CancellableTask() {
        this.priority = TaskPriority.DEFAULT;
    }

    /**
     * Cancellation spreads upward through the parents and stops at the first one already canceled.
     */
    public final void cancel() {
        this.canceled = true;
        CompositeTask parentTask = this.parent;
        if (parentTask != null && !parentTask.canceled) {
            parentTask.cancel();
        }
    }

    public abstract byte[] getBytes();
}
