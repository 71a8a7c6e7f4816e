/*
 * Thread factory that names each thread "fonts-androidx" and wraps its task in a PriorityThread,
 * which sets priority 10 before running the task.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class FontThreadFactory implements ThreadFactory {

    /**
     * Thread that applies its priority before running the task.
     */
    public static final class PriorityThread extends Thread {

        public final int priority;

        public PriorityThread(Runnable r) {
            super(r, "fonts-androidx");
            this.priority = 10;
        }

        @Override
        public final void run() {
            // Process.setThreadPriority(int) acts on the calling thread, so it must run here
            // rather than in the constructor.
            android.os.Process.setThreadPriority(this.priority);
            super.run();
        }
    }

    @Override
    public final Thread newThread(Runnable r) {
        return new PriorityThread(r);
    }
}
