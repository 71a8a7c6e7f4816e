/*
 * Reacts to executeWork by building a WorkFinishRunnable from the stored schedulers,
 * androidx.work.a value and WorkDatabase plus the given WorkGenerationalId. It then hands that
 * runnable to the task executor, so the listener call itself returns without waiting for the work.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.List;
import java.util.concurrent.Executor;

public final class WorkExecutionCallback implements WorkExecutionListener {
    public final Executor executor;
    public final androidx.work.a configuration;
    public final List schedulers;
    public final WorkDatabase workDatabase;

    public WorkExecutionCallback(TaskExecutor taskExecutor,
                                 List schedulers,
                                 androidx.work.a configuration,
                                 WorkDatabase workDatabase) {
        // The TaskExecutor is kept only as an Executor; execute is the only call made on it.
        this.executor = taskExecutor;
        this.schedulers = schedulers;
        this.configuration = configuration;
        this.workDatabase = workDatabase;
    }

    @Override
    public final void executeWork(WorkGenerationalId workGenerationalId, boolean needsReschedule) {
        WorkFinishRunnable finishRunnable = new WorkFinishRunnable(schedulers, workGenerationalId, configuration, workDatabase);
        executor.execute(finishRunnable);
    }
}
