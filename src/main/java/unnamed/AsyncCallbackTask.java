/*
 * Calls the supplier on the thread that runs this task, turning any exception into a null result,
 * then posts that result through the handler to the dispatcher.
 */
package unnamed;

import android.os.Handler;

public final class AsyncCallbackTask<T> implements Runnable {
    public Supplier callable;
    public KeyedCallbackDispatcher consumer;
    public Handler handler;

    @Override
    public final void run() {
        Object result = null;
        try {
            result = this.callable.call();
        } catch (Exception e) {
        }
        this.handler.post(new CallbackRunnable(this.consumer, result));
    }
}
