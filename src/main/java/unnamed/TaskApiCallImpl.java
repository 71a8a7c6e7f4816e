/*
 * Wraps a RemoteMethod as an API call that completes a TaskSource: run invokes the method against
 * the connected client, and failures become errors on that source. registerWith records the source
 * in the notifier's pending map. It then queues a NotifierRemovalListener on the source's task,
 * run by the immediate executor.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import java.util.ArrayDeque;

public final class TaskApiCallImpl extends ApiCallBase {
    public final TaskSource taskSource;
    public final RemoteMethod method;
    public final ErrorMapper errorMapper;

    public TaskApiCallImpl(RemoteMethod remoteMethod, TaskSource source, ErrorMapper mapper) {
        super(2);
        this.taskSource = source;
        this.method = remoteMethod;
        this.errorMapper = mapper;
        // Construction fails for remote methods flagged to auto-resolve missing features, so
        // shouldAutoResolveFeatures returns false for every instance that exists.
        boolean z = remoteMethod.autoResolveMissingFeatures;
        if (z) {
            Checks.fail("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
            throw null;
        }
    }

    @Override
    public final void onStatusFailure(Status status) {
        // getClass() forces a NullPointerException if no mapper was supplied; the mapper is
        // otherwise unused here.
        this.errorMapper.getClass();
        TaskSource source = this.taskSource;
        // A status with a non-null c field becomes a ResolvableStatusException, and any other
        // status becomes a plain StatusException.
        StatusException error = status.c != null ? new ResolvableStatusException(status) : new StatusException(status);
        source.trySetError(error);
    }

    @Override
    public final void onExceptionFailure(Exception exc) {
        this.taskSource.trySetError(exc);
    }

    @Override
    public final void run(ConnectionListener connectionListener) throws DeadObjectException {
        TaskSource source = this.taskSource;
        try {
            this.method.accept(connectionListener.client, source);
        } catch (DeadObjectException e2) {
            throw e2;
        } catch (RemoteException e3) {
            onStatusFailure(StatusUtils.fromRemoteException(e3));
        } catch (RuntimeException e4) {
            source.trySetError(e4);
        }
    }

    @Override
    public final void registerWith(PendingResultsNotifier notifier, boolean flag) {
        notifier.pendingCallbacks.put(this.taskSource, Boolean.valueOf(flag));
        TaskEvent event = this.taskSource.task;
        NotifierRemovalListener listener = new NotifierRemovalListener(notifier, this.taskSource);
        event.getClass();
        InlineExecutor executor = ExecutorHolder.IMMEDIATE;
        CompletionListenerEntry entry = new CompletionListenerEntry(executor, listener);
        TaskQueue taskQueue = event.listenerQueue;
        synchronized (taskQueue.lock) {
            if (taskQueue.tasks == null) {
                taskQueue.tasks = new ArrayDeque();
            }
            taskQueue.tasks.add(entry);
        }
        event.flushListeners();
    }

    @Override
    public final boolean shouldAutoResolveFeatures(ConnectionListener connectionListener) {
        return this.method.autoResolveMissingFeatures;
    }

    @Override
    public final ApiFeature[] getRequiredFeatures(ConnectionListener connectionListener) {
        return this.method.features;
    }
}
