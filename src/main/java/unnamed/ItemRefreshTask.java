/*
 * When called, loads every active item from the owner's event store, passes each to the owner's
 * scheduler with the value 1, and returns null.
 */
package unnamed;

public final class ItemRefreshTask implements EventSource.EventSourceCallback {
    public final ContextRescheduler owner;

    public ItemRefreshTask(final ContextRescheduler owner) {
        this.owner = owner;
    }

    @Override
    public final Object call() {
        final ContextRescheduler owner = this.owner;
        for (final ScheduledItem item : owner.eventStore.loadActiveItems()) {
            owner.scheduler.schedule(item, 1);
        }
        return null;
    }
}
