/*
 * Sends each key and its count from a shared map to the event store as a message tagged with the
 * INVALID_PAYLOD code, then returns null.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Reports every stored event count together with its key. */
public final class EventCountFlusher implements EventSource.EventSourceCallback {
  public final EventStoreHolder eventStoreHolder;
  public final HashMap<String, Integer> eventCounts;

  public EventCountFlusher(
      EventStoreHolder eventStoreHolder, HashMap<String, Integer> eventCounts) {
    this.eventStoreHolder = eventStoreHolder;
    this.eventCounts = eventCounts;
  }

  @Override
  public Object flush() {
    // Follows HashMap iteration order, which is unspecified. The map is not cleared, so a second
    // flush reports the same counts again.
    for (Map.Entry<String, Integer> entry : eventCounts.entrySet()) {
      eventStoreHolder.store.onMessage(
          entry.getValue(), EventCodes.EventCodeConstants.INVALID_PAYLOD, entry.getKey());
    }
    return null;
  }
}
