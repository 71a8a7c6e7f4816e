/*
 * When executed, records the items in the scheduler's store and then sets the callback's next call
 * time to the current clock time plus delayMs, returning null.
 */
package unnamed;

public final class ScheduleTask implements EventSource.EventSourceCallback {
	public final EventStoreHolder scheduler;
	public final Iterable items;
	public final CacheKey callback;
	public final long delayMs;

	public ScheduleTask(
			EventStoreHolder scheduler,
			Iterable items,
			CacheKey callback,
			long delayMs) {
		this.scheduler = scheduler;
		this.items = items;
		this.callback = callback;
		this.delayMs = delayMs;
	}

	@Override
	public final Object execute() {
		scheduler.store.recordEvents(items);
		// For example, a clock time of 1000 and a delayMs of 500 give a next call time of 1500.
		scheduler.store.setNextCallTime(
				scheduler.clock.getTime() + delayMs,
				callback);
		return null;
	}
}
