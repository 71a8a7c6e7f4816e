/*
 * Delivers one TaskEvent to each queued CompletionListener. Listeners are polled one at a time
 * under lock but called outside it. The draining flag lets only one caller drain at once, and a
 * null queue does nothing.
 */
package unnamed;

import java.util.ArrayDeque;

public final class TaskQueue {
    public final Object lock = new Object();
    public ArrayDeque tasks;
    public boolean draining;

    public final void drainQueue(TaskEvent event) {
        synchronized (this.lock) {
            if (this.tasks == null) {
                return;
            }
            if (this.draining) return;
            this.draining = true;
        }
        while (true) {
            CompletionListener listener;
            synchronized (this.lock) {
                listener = (CompletionListener) this.tasks.poll();
                if (listener == null) {
                    this.draining = false;
                    return;
                }
            }
            listener.onComplete(event);
        }
    }
}
