/*
 * Builds a new EventDispatcher on each get from five providers, read in this order: executor,
 * backend, item listener, store, event source.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ServiceFactory implements Factory {
    public final ValueProvider<Executor> executorProvider;
    public final ValueProvider<BackendLookup> backendProvider;
    public final ListenerFactory itemListenerProvider;
    public final ValueProvider<Store> storeProvider;
    public final ValueProvider<EventSource> eventSourceProvider;

    public ServiceFactory(ValueProvider executorProvider, ValueProvider backendProvider, ListenerFactory itemListenerProvider, ValueProvider storeProvider, ValueProvider eventSourceProvider) {
        this.executorProvider = executorProvider;
        this.backendProvider = backendProvider;
        this.itemListenerProvider = itemListenerProvider;
        this.storeProvider = storeProvider;
        this.eventSourceProvider = eventSourceProvider;
    }

    @Override
    public final Object get() {
        Executor executor = this.executorProvider.get();
        BackendLookup backend = this.backendProvider.get();
        // The listener factory's result is cast to ItemListener; any other type fails here with a
        // ClassCastException.
        ItemListener itemListener = (ItemListener) this.itemListenerProvider.get();
        Store store = this.storeProvider.get();
        EventSource eventSource = this.eventSourceProvider.get();
        // Nothing is cached here; wrapping this factory with ScopedProvider.of makes it yield one
        // shared dispatcher.
        return new EventDispatcher(executor, backend, itemListener, store, eventSource);
    }
}
