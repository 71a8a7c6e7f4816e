/*
 * Implements ServiceClient.Callbacks by holding a ConnectionListener as its delegate and adds no
 * other behavior.
 */
package unnamed;

public final class CallbackDelegate implements ServiceClient.Callbacks {
    public final ConnectionListener delegate;

    public CallbackDelegate(ConnectionListener delegate) {
        this.delegate = delegate;
    }
}
