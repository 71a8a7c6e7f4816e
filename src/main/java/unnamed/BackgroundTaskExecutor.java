/*
 * Implements TaskRunner on top of a supplied ExecutorService. Background work goes to a wrapped
 * executor, and the dispatcher is built from that same wrapper, so both use one pool. A separate
 * executor posts work to the main thread through a Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class BackgroundTaskExecutor implements TaskRunner {
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Posts every runnable to the main thread.
    public final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            BackgroundTaskExecutor.this.mainHandler.post(runnable);
        }
    };
    public final WrappedExecutor backgroundExecutor;
    public final ExecutorDispatcher dispatcher;

    public BackgroundTaskExecutor(ExecutorService service) {
        // The wrapper must exist before the dispatcher, because the dispatcher is built from it.
        backgroundExecutor = new WrappedExecutor(service);
        dispatcher = DispatcherFactory.fromExecutor(backgroundExecutor);
    }

    @Override
    public WrappedExecutor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    @Override
    public void runInBackground(Runnable runnable) {
        // Goes through the same wrapper that the dispatcher uses.
        backgroundExecutor.execute(runnable);
    }

    @Override
    public ExecutorDispatcher getDispatcher() {
        return dispatcher;
    }
}
