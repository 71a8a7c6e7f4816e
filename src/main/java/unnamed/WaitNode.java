package unnamed;

public final class WaitNode {
    /**
     * Marker node built with the constructor that records no thread.
     */
    public static final WaitNode SENTINEL = new WaitNode(0);
    public volatile WaitNode next;
    public volatile Thread thread;

    /**
     * The node belongs to the thread that created it, and that thread is recorded through the
     * atomic helper.
     */
    public WaitNode() {
        Thread currentThread = Thread.currentThread();
        FutureState.atomicHelper.putThread(this, currentThread);
    }

    // Creates a node that does not record any thread.
    public WaitNode(int i) {
    }

}
