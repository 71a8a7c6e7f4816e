/*
 * Caches the first value a factory produces, using double-checked locking on a volatile field so
 * that later calls return it without taking the lock.
 */
package unnamed;

public final class ScopedProvider<T> implements ValueProvider<T> {
    /**
     * Sentinel distinct from any factory result, so a null result can be cached like any other
     * value.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile Factory factory;
    public volatile Object instance;

    public static ValueProvider of(Factory factory) {
        // An existing scoped provider is returned as is instead of being wrapped twice.
        if ((Object) factory instanceof ScopedProvider) {
            return (ValueProvider) factory;
        }
        ScopedProvider scopedProvider = new ScopedProvider<>();
        scopedProvider.instance = UNINITIALIZED;
        scopedProvider.factory = factory;
        return scopedProvider;
    }

    @Override
    public final T get() {
        Object result;
        Object current = this.instance;
        Object uninitialized = UNINITIALIZED;
        if (current != uninitialized) {
            return (T) current;
        }
        synchronized (this) {
            result = this.instance;
            // If the factory throws, the sentinel and the factory stay in place, so the next call
            // retries.
            if (result == uninitialized) {
                result = this.factory.get();
                Object previous = this.instance;
                // A recursive get from inside the factory may already have stored a value; a
                // different result is an error.
                if (previous != uninitialized && previous != result) {
                    throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + previous + " & " + result + ". This is likely due to a circular dependency.");
                }
                this.instance = result;
                this.factory = null;
            }
        }
        return (T) result;
    }
}
