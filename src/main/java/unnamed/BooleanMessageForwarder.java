/*
 * Relays each state change to the owner's handler as message code 1, with the completed flag boxed
 * as the message object.
 */
package unnamed;

public final class BooleanMessageForwarder implements StateNotifier.Listener {

    public final ApiManager owner;

    public BooleanMessageForwarder(ApiManager owner) { this.owner = owner; }

    @Override
    public void onStateChanged(boolean completed) {
        owner.handler.sendMessage(owner.handler.obtainMessage(1, completed));
    }
}
