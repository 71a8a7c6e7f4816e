/*
 * Handler tied to a given Looper, so its messages run on that Looper's thread, optionally routed
 * through a Callback.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class LooperHandler extends Handler {
    public LooperHandler(Looper looper) {
        super(looper);
    }

    public LooperHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
