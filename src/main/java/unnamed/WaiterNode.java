/*
 * Linked waiter node: the default constructor records the creating thread, while SENTINEL, built
 * with the int constructor, keeps both fields null.
 */
package unnamed;

public final class WaiterNode {
    public static final WaiterNode SENTINEL = new WaiterNode(0);
    public volatile WaiterNode next;
    public volatile Thread thread;

    public WaiterNode() {
        super();
        FutureBase.ATOMIC_HELPER.handleThread(this, Thread.currentThread());
    }
    public WaiterNode(int n){}
}
