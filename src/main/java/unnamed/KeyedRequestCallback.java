/*
 * Callback bound to one RequestKey that completes its TaskCompletionSource's task with false when
 * run. canRun, getPermissions and doRun each look the key up in the session's pendingRequests, and
 * a present entry makes throw null raise a NullPointerException. doRun removes the key before
 * completing the task, so a later lookup finds no entry.
 */
package unnamed;

import android.os.RemoteException;

public final class KeyedRequestCallback extends TaskCompletionCallback {

    public final RequestKey key;

    public KeyedRequestCallback(RequestKey key, TaskCompletionSource taskSource) {
        super(taskSource);
        this.key = key;
    }

    @Override public final void notifyResult(PendingResultsNotifier pendingNotifier, boolean result) {
        // Do nothing.
    }

    @Override public final boolean canRun(SessionState sessionState) {
        if (sessionState.pendingRequests.get(key) != null)
            throw null;

        return false;
    }

    @Override public final Permission[] getPermissions(SessionState sessionState) {
        if (sessionState.pendingRequests.get(key) != null) {
            throw null;
        }
        return null;
    }

    @Override public final void doRun(SessionState sessionState) throws RemoteException {
        if (sessionState.pendingRequests.remove(key) != null) {
            throw null;
        }

        TaskCompletionSource source = this.taskSource;
        Boolean result = Boolean.FALSE;
        ResultTask task = source.task;
        // Completes the task with the result only if it is not completed yet
        synchronized (task.lock) {
            if (task.complete) {
                return;
            }
            task.complete = true;
            task.result = result;
        }
        task.listenerQueue.notifyListeners(task);
    }
}
