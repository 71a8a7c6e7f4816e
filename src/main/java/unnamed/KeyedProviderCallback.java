/*
 * Callback that, each time it is asked for a value, loads the entry for its fixed key from the
 * owner's store.
 */
package unnamed;

public final class KeyedProviderCallback implements SyncGuard.EventSourceCallback {

    public final EventStoreHolder owner;
    public final CacheKey key;

    public KeyedProviderCallback(EventStoreHolder owner, CacheKey key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final Object get() {
        return owner.store.load(key);
    }
}
