/*
 * Starts one scheduled work item. It loads the WorkSpec and the tasks it depends on in a database
 * transaction. Then, holding the manager's lock, it does one of three things: records the token
 * against work already running, hands the id to StopWorkRunnable on the background executor, or
 * builds and launches a WorkerWrapper. The check of the enqueued map and the insert into it happen
 * under the same lock, so two runs for the same id cannot both launch a worker.
 */
package unnamed;

import androidx.work.WorkerParameters;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * A {@link Runnable} that starts a work item unless it is already enqueued.
 */
public final class StartWorkRunnable implements Runnable {

    public final WorkManagerHolder mProcessorHolder;
    public final ScheduledTask mToken;
    public final WorkerParameters.RuntimeExtras mRuntimeExtras;

    public StartWorkRunnable(WorkManagerHolder processor, ScheduledTask
            startStopToken,
                             WorkerParameters.RuntimeExtras runtimeExtras) {
        mProcessorHolder = processor;
        mToken = startStopToken;
        mRuntimeExtras = runtimeExtras;
    }

    @Override
    public final void run() {
        WorkManagerHolder processor = mProcessorHolder;
        ScheduledTask token = mToken;
        WorkerParameters.RuntimeExtras extras = mRuntimeExtras;

        WorkManagerImpl workManager = processor.provider;
        WorkGenerationalId id = token.workGenerationalId;
        String workSpecId = id.workSpecId;
        // Filled by WorkSpecDependencyLoader inside the transaction, then passed to the
        // WorkerWrapper builder.
        ArrayList tasks = new ArrayList<>();
        WorkSpec workSpec =
                workManager.workDatabase.runInTransaction(
                        new WorkSpecDependencyLoader(
                                workManager,
                                tasks,
                                workSpecId));
        // A missing spec leaves nothing to run, so the id goes to StopWorkRunnable instead.
        if (workSpec == null) {
            Logger2.getInstance().warn(WorkManagerImpl.TAG, "Didn't find WorkSpec for id " + id);
            Executor serialExecutor =
                    workManager.taskExecutor.backgroundExecutor;
            Runnable onStopWork = new StopWorkRunnable(workManager, id);
            serialExecutor.execute(onStopWork);
            return;
        }

        synchronized (workManager.lock) {

            if (workManager.isEnqueued(workSpecId)) {
                Set<ScheduledTask> startStopTokens =
                        workManager.enqueued.get(workSpecId);
                // This method adds a token only when its generation equals this token's, so any
                // single token stands for the set. Every set created below starts with one token,
                // so next() finds an element in sets this method stores.
                ScheduledTask enqueuedToken = startStopTokens.iterator().next();
                // A request with a different generation is not started alongside the running one;
                // it goes to StopWorkRunnable.
                if (enqueuedToken.workGenerationalId.generation == id.generation) {
                    startStopTokens.add(token);
                    Logger2.getInstance().debug(WorkManagerImpl.TAG,
                            "Work " + id + " is already enqueued for processing");
                } else {
                    Executor serialExecutor =
                            workManager.taskExecutor.backgroundExecutor;
                    Runnable onStopWork = new StopWorkRunnable(workManager, id);
                    serialExecutor.execute(onStopWork);
                }
                return;
            }
            // Only a work spec of the requested generation is started.
            if (workSpec.generation != id.generation) {
                Executor serialExecutor =
                        workManager.taskExecutor.backgroundExecutor;
                Runnable onStopWork = new StopWorkRunnable(workManager, id);
                serialExecutor.execute(onStopWork);
                return;
            }
            WorkerWrapper.Builder builder =
                    new WorkerWrapper.Builder(
                            workManager.context,
                            workManager.configuration,
                            workManager.taskExecutor,
                            workManager,
                            workManager.workDatabase,
                            workSpec,
                            tasks);
            // Null extras leave the builder's own default in place.
            if (extras != null) {
                builder.runtimeExtras = extras;
            }

            WorkerWrapper workWrapper = new WorkerWrapper(builder);

            // Launch the worker on its dispatcher under a new job.
            TaskDispatcher dispatcher = workWrapper.workTaskExecutor.dispatcher;
            JobHandle job = JobFactory.newJob();
            ListenableFuture future = FutureLauncher.launch(
                    ContextCombiner.Defaults.INSTANCE.combine(dispatcher, job),
                    new LaunchWorkerBlock(workWrapper, null));

            WorkerCompletionListener completionListener =
                    new WorkerCompletionListener(
                            workManager,
                            future,
                            workWrapper);
            Executor serialExecutor = workManager.taskExecutor.backgroundExecutor;
            // The listener runs on the background executor once the launched future completes.
            future.delegate.addListener(completionListener, serialExecutor);
            // workers and enqueued are both updated inside the lock. A later run for this id
            // therefore sees the work as enqueued and only adds its token.
            workManager.workers.put(workSpecId, workWrapper);

            Set<ScheduledTask> startStopTokens = new HashSet<>();
            startStopTokens.add(token);
            workManager.enqueued.put(workSpecId, startStopTokens);
        }
        // Logged after the lock is released, and only on the launch path, because every other path
        // has already returned.
        Logger2.getInstance().debug(WorkManagerImpl.TAG,
                WorkManagerImpl.class.getSimpleName() + ": processing " + id);
    }
}
