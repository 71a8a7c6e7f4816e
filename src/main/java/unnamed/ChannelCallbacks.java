/*
 * Channel callbacks: a close notice, timestamped coded messages, and a state query that returns a
 * RequestConfig.
 */
package unnamed;

public interface ChannelCallbacks {
    void onClosed();

    void onMessage(long timestamp, EventCodes.EventCodeConstants code, String message);

    RequestConfig getState();
}
