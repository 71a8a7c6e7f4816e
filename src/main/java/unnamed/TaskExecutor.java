/*
 * Executor subtype used as the app's own task-runner type; it adds no methods.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {
}
