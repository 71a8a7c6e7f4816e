/*
 * Notifies or fails pending work with a Status. Two weak-keyed, synchronized maps hold pending
 * results and tasks, each with a Boolean flag; notifyAll reaches the flagged entries, or all of
 * them when onFailure is true.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class PendingResultsNotifier {
    /**
     * Weak keys let an entry drop out once its key is no longer reachable elsewhere, so these maps
     * never keep pending work alive.
     */
    public final Map pendingResults =
            Collections.synchronizedMap(new WeakHashMap());
    public final Map pendingCallbacks =
            Collections.synchronizedMap(new WeakHashMap());

    public final void notifyAll(boolean onFailure, Status status) {
        Map resultsCopy;
        Map callbacksCopy;

        // Copy the pending results
        synchronized (this.pendingResults) {
            // Each snapshot is taken under its map's lock, so the calls below run without holding
            // it, and changes they make to the maps do not disturb the loops.
            resultsCopy = new HashMap<BasePendingResult, Boolean>(this.pendingResults);
        }
        synchronized (this.pendingCallbacks) {
            callbacksCopy = new HashMap<PendingTask, Boolean>(this.pendingCallbacks);
        }

        for (Object e1 : resultsCopy.entrySet()) {
            Map.Entry<BasePendingResult, Boolean> entry = (Map.Entry<BasePendingResult, Boolean>) e1;

            if (onFailure || ((Boolean) entry.getValue())) {
                entry.getKey().b(status);
            }
        }

        for (Object e2 : callbacksCopy.entrySet()) {
            Map.Entry<PendingTask, Boolean> entry = (Map.Entry<PendingTask, Boolean>) e2;

            if (onFailure || ((Boolean) entry.getValue())) {
                entry.getKey().fail(new StatusException(status));
            }
        }
    }
}
