/*
 * Adapts ConnectionListener.runPending to Runnable, so the pending work can be handed to anything
 * that runs Runnables.
 */
package unnamed;

public final class ClientRunnable implements Runnable {
    public final ConnectionListener client;

    public ClientRunnable(ConnectionListener client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.runPending();
    }
}
