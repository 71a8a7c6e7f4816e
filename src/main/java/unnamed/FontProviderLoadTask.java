/*
 * Runnable that obtains a provider object from the initializer's state and turns a null result
 * into a RuntimeException. Otherwise it stores the executor in the provider's loader while holding
 * that loader's lock, then starts the loader with a wrapper around the callback and executor. Any
 * Throwable raised along the way goes to the callback.
 */
package unnamed;

import androidx.emoji2.text.EmojiCompatInitializer;

import java.util.concurrent.ThreadPoolExecutor;

public final class FontProviderLoadTask implements Runnable {
    public FontProviderLoadTask(EmojiCompatInitializer.c initializer, androidx.emoji2.text.d.i callback, ThreadPoolExecutor executor) {
        this.initializer = initializer;
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public final void run() {
        EmojiCompatInitializer.c initializer = this.initializer;
        androidx.emoji2.text.d.i callback = this.callback;
        ThreadPoolExecutor executor = this.executor;
        try {
            androidx.emoji2.text.d.c fontProvider = androidx.emoji2.text.a.a(initializer.a);
            if (fontProvider == null) {
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            } else {
                // hand the loader its executor before starting the load
                synchronized (((androidx.emoji2.text.g.b) fontProvider.a).d) {
                    ((androidx.emoji2.text.g.b) fontProvider.a).f = executor;
                }

                fontProvider.a.a(new androidx.emoji2.text.e(callback, executor));
            }
        } catch (Throwable t) {
            callback.a(t);
            // After a failure the executor is shut down, so it accepts no further tasks.
            executor.shutdown();
        }
    }

    public final EmojiCompatInitializer.c initializer;
    public final androidx.emoji2.text.d.i callback;
    public final java.util.concurrent.ThreadPoolExecutor executor;
}
