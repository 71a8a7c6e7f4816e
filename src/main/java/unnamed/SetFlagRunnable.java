/*
 * Runnable that sets a shared AtomicBoolean to true when it runs, so other threads can observe
 * that it ran.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SetFlagRunnable implements Runnable {
    public final AtomicBoolean flag;

    public SetFlagRunnable(AtomicBoolean flag) {
        this.flag = flag;
    }

    @Override
    public void run() {
        flag.set(true);

    }
}
