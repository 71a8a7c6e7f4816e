/*
 * Wraps Handler.createAsync, whose messages are not held by synchronous barriers; it needs API 28.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class HandlerFactory {

    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
