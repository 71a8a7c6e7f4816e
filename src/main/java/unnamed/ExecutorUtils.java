/*
 * Shuts down an executor and blocks until it terminates, keeping the caller's interrupt status.
 */
package unnamed;

import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public final class ExecutorUtils {
    public static void shutdownAndAwaitTermination(ExecutorService executorService) {
        // Above API 23 the common ForkJoinPool is left running and the method returns at once.
        if (Build.VERSION.SDK_INT > 23 && executorService == ForkJoinPool.commonPool()) {
            return;
        }
        boolean terminated = false;
        if (!executorService.isTerminated()) {
            executorService.shutdown();
            boolean interrupted = false;
            // Waits in one-day slices until the executor terminates. The first interrupt switches
            // to shutdownNow; later interrupts are swallowed and the wait goes on.
            while (!terminated) {
                try {
                    terminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
                } catch (InterruptedException unused) {
                    if (!interrupted) {
                        executorService.shutdownNow();
                        interrupted = true;
                    }
                }
            }
            // The interrupt flag is set again after the wait, so callers can still see that the
            // thread was interrupted.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
