/*
 * A Future that also takes a Runnable and an Executor through execute.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ExecutingFuture<V> extends Future<V> {
    void execute(Runnable completer, Executor executor);
}
