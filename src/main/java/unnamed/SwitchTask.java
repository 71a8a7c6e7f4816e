/*
 * Runs one of two operations chosen by kind, casting target and argument to match. A mismatched
 * kind therefore throws ClassCastException. Kind 0 runs DependentWorkRunnable for a work id inside
 * a WorkDatabase transaction, then reschedules pending work. Any other kind removes a request from
 * the shared network callback and unregisters the callback once no requests remain. Both paths
 * return EmptyResult.INSTANCE.
 */
package unnamed;

import android.net.ConnectivityManager;

import androidx.work.impl.WorkDatabase;

import java.util.Map;

public final class SwitchTask implements ResultTask {
    public final Object target;
    public final int kind;
    public final Object argument;

    public SwitchTask(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object run() {
        switch (this.kind) {
        case 0:
            {
                final WorkRuntime state = ((WorkRuntime) this.target);
                final String str = ((String) this.argument);
                final WorkDatabase mWorkDatabase = state.workDatabase;
                mWorkDatabase.runInTransaction(new DependentWorkRunnable(mWorkDatabase, str, state));
                // runInTransaction finishes before this call, so the schedulers see the changes
                // committed by the transaction.
                WorkSchedulingUtils.reschedulePendingWork(state.configuration, state.workDatabase, state.schedulers);
                return EmptyResult.INSTANCE;
            }
            default:
            {
                final DispatchingFunction rule = ((DispatchingFunction) this.target);
                final ConnectivityManager connectivityManager = ((ConnectivityManager) this.argument);
                // The shared lock makes the map removal and the callback teardown one step for any
                // code that takes the same lock.
                synchronized (SharedNetworkCallback.lock) {
                    final Map requests = SharedNetworkCallback.requests;
                    requests.remove(rule);
                    // The shared callback is dropped once no request uses it anymore.
                    if (requests.isEmpty()) {
                        Logger2.getInstance().debug(ConstraintTags.TAG, "NetworkRequestConstraintController unregister shared callback");
                        connectivityManager.unregisterNetworkCallback(SharedNetworkCallback.callback);
                        // The cached network state is cleared and registered is reset, so a later
                        // registration starts fresh.
                        SharedNetworkCallback.lastCapabilities = null;
                        SharedNetworkCallback.lastNetwork = null;
                        SharedNetworkCallback.registered = false;
                    }
                }
                return EmptyResult.INSTANCE;
            }
        }
    }
}
