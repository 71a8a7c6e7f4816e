/*
 * Runnable whose run method does nothing, for wherever a task is required.
 */
package unnamed;

public final class EmptyTask implements Runnable {
    public void run() {
    }
}
