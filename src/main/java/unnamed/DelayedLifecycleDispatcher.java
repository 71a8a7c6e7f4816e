/*
 * Sends deferred ON_PAUSE and ON_STOP events to the tracker's registry when its resumed and
 * started counts have dropped to zero, and records in the tracker which were sent.
 */
package unnamed;

public final class DelayedLifecycleDispatcher implements Runnable {
    public final AppLifecycleTracker tracker;

    public DelayedLifecycleDispatcher(AppLifecycleTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        AppLifecycleTracker owner = this.tracker;
        LifecycleStateHolder registry = owner.registry;
        if (owner.resumedCount == 0) {
            owner.pauseSent = true;
            registry.handleEvent(LifecyclePhases.Transition.ON_PAUSE);
        }
        // ON_STOP only follows a pause already sent, in this run or an earlier one.
        if (owner.startedCount == 0 && owner.pauseSent) {
            registry.handleEvent(LifecyclePhases.Transition.ON_STOP);
            owner.stopSent = true;
        }
    }
}
