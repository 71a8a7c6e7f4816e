/*
 * Defers a call to target.handleIndex, with the index fixed at construction, until run is called.
 */
package unnamed;

public final class IndexRunnable implements Runnable {
    public final ConnectionListener target;
    public final int index;

    public IndexRunnable(ConnectionListener target, int index) {
        this.target = target;
        this.index = index;
    }

    @Override
    public final void run() {
        target.handleIndex(index);
    }
}
