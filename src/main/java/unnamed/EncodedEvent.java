/*
 * Value type pairing a ValueMessage payload with a priority that the constructor always sets to
 * EventPriority.DEFAULT. equals and hashCode both use these two fields.
 */
package unnamed;

public final class EncodedEvent<T> {
    public final ValueMessage payload;

    public final EventPriority priority;

    public EncodedEvent(ValueMessage payload) {
        this.payload = payload;
        this.priority = EventPriority.DEFAULT;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EncodedEvent) {
            EncodedEvent other = (EncodedEvent) o;
            // A null payload makes equals throw NullPointerException, since equals is called on it
            // directly.
            return payload.equals(other.payload) && priority.equals(other.priority);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The code part is always null and contributes zero
        int h = (1000003 * 1000003 ^ payload.hashCode()) * 1000003;
        // The result is priority.hashCode() XOR ((1000003 * 1000003 ^ payload.hashCode()) *
        // 1000003), computed in int arithmetic where overflow wraps.
        return priority.hashCode() ^ h;
    }

    @Override
    public final String toString() {
        return "Event{code=null, payload=" + payload + ", priority=" + priority + "}";
    }
}
