/*
 * A node of a singly linked list pairing a callback with the executor that runs it; EMPTY is a
 * sentinel whose runnable and executor are both null.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class RunnableExecutorPair {
    public static final RunnableExecutorPair EMPTY = new RunnableExecutorPair();
    /**
     * The only mutable field, so nodes can be chained after construction.
     */
    public RunnableExecutorPair next;
    public final Executor executor;
    public final Runnable runnable;

    public RunnableExecutorPair() {
        this.runnable = null;
        this.executor = null;
    }

    public RunnableExecutorPair(Runnable runnable, Executor executor) {
        this.runnable = runnable;
        this.executor = executor;
    }
}
