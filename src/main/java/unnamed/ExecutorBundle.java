/*
 * Immutable bundle of an executor with an ItemListener, an EventSource and a Store. Code that
 * needs all four can take this one object instead.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorBundle {
    public final Executor executor;
    public final ItemListener networkClient;
    public final EventSource uiDispatcher;
    public final Store sessionStore;

    public ExecutorBundle(Executor executor, ItemListener itemListener, EventSource eventSource, Store store) {
        this.executor = executor;
        this.sessionStore = store;
        this.networkClient = itemListener;
        this.uiDispatcher = eventSource;
    }
}
