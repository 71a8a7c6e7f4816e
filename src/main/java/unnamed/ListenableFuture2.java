/*
 * A Future that can also register a callback to run on a given executor.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableFuture2<V> extends Future<V> {
    void addListener(Runnable runnable, Executor executor);
}
