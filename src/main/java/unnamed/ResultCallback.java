/*
 * Listener contract with a single onEvent method receiving an Event.
 */
package unnamed;

public interface ResultCallback extends BaseListener {

    void onEvent(Event event);
}
