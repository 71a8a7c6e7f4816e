/*
 * Looks up the transport backend named by the cache key and lets it decorate the event. It then
 * hands the decorated event to the scheduler's guard as a PersistEventTask run in a critical
 * section. An unknown backend name or any exception is logged as a warning, and the event goes no
 * further.
 */
package unnamed;

import java.util.logging.Logger;

public final class EventSchedulingRunnable implements Runnable {
    public final EventScheduler dispatcher;
    public final CacheKey request;
    public final EventRecord event;

    public EventSchedulingRunnable(EventScheduler scheduler, CacheKey cacheKey, MessageHelper messageHelper, EventRecord eventRecord) {
        this.dispatcher = scheduler;
        this.request = cacheKey;
        this.event = eventRecord;
    }

    @Override
    public final void run() {
        EventScheduler scheduler = this.dispatcher;
        CacheKey cacheKey = this.request;
        String str = cacheKey.backendName;
        EventRecord eventRecord = this.event;
        Logger logger = EventScheduler.LOGGER;
        try {
            TransportBackend backend = scheduler.backendRegistry.get(str);
            if (backend != null) {
                EventRecord decorated = backend.decorate(eventRecord);
                // Returning here skips the unregistered-backend warning below.
                scheduler.guard.runCriticalSection(new PersistEventTask(scheduler, cacheKey, decorated));
                return;
            }
            // Example: backend name "x" yields the warning Transport backend 'x' is not
            // registered.
            String format = String.format("Transport backend '%s' is not registered", new Object[]{str});
            logger.warning(format);
            new IllegalArgumentException(format);
        } catch (Exception e) {
            logger.warning("Error scheduling event " + e.getMessage());
        }
    }
}
