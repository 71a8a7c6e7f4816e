/*
 * Performs compare-and-set on a FutureState's listeners, waiters and value while holding the state
 * object's monitor, so these three updates on one state exclude each other. The thread and next
 * links on a WaiterNode are plain writes.
 */
package unnamed;

public final class SynchronizedAtomicHelper extends ld0 {
    @Override
    public final void putThread(WaiterNode waiterNode, Thread thread) {
        waiterNode.thread = thread;
    }

    @Override
    public final void putNext(WaiterNode waiterNode, WaiterNode next) {
        waiterNode.next = next;
    }

    @Override
    public final boolean casListeners(FutureState state, ExecutionNode expected, ExecutionNode update) {
        synchronized (state) {
            // Comparison is by reference, so an equal but distinct object fails, and the update is
            // stored only on a match.
            if (state.listeners != expected) {
                return false;
            }
            state.listeners = update;
            return true;
        }
    }

    @Override
    public final boolean casWaiters(FutureState state, WaiterNode expected, WaiterNode update) {
        synchronized (state) {
            if (state.waiters != expected) {
                return false;
            }
            state.waiters = update;
            return true;
        }
    }

    @Override
    public final boolean casValue(FutureState state, Object expected, Object update) {
        synchronized (state) {
            if (state.value != expected) {
                return false;
            }
            state.value = update;
            return true;
        }
    }
}
