/*
 * Carries one result to the dispatcher, so the hand-off happens on whichever thread runs this
 * runnable, such as a handler's thread.
 */
package unnamed;

public final class CallbackRunnable implements Runnable {
    public final KeyedCallbackDispatcher consumer;
    public final Object result;

    public CallbackRunnable(KeyedCallbackDispatcher keyedCallbackDispatcher, Object obj) {
        this.consumer = keyedCallbackDispatcher;
        this.result = obj;
    }

    @Override
    public final void run() {
        this.consumer.accept(this.result);
    }
}
