/*
 * A runnable that performs one of two deferred actions, chosen by kind. For 0, it passes a
 * holder's current state to every observer in a list; for any other kind, it resumes a suspended
 * call on a dispatcher with the unit value.
 */
package unnamed;

import java.util.List;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public DispatchTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // target and payload are cast according to kind, so a mismatched pair fails with
                // ClassCastException when the task runs.
                Iterable list = (List) target;
                StateHolder holder = (StateHolder) payload;

                for (Object o : list) {
                    ((StateObserver) o).onChanged(holder.state);
                }

                return;
        }

        SuspendedCall continuation = (SuspendedCall) target;
        TaskDispatcher dispatcher = (TaskDispatcher) payload;
        continuation.resumeOn(dispatcher, UnitValue.INSTANCE);
    }
}
