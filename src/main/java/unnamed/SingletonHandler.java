/*
 * Keeps one lazily created shared instance whose lock can be briefly taken through syncLock; its
 * constructor registers a main-thread Handler callback that handles only messages with what 0.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class SingletonHandler {
    public static SingletonHandler instance;
    public final Object lock = new Object();

    public SingletonHandler() {
        new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message message) {
                // Returning false for other codes lets the Handler's own handleMessage run.
                if (message.what != 0) {
                    return false;
                }
                SingletonHandler handler = SingletonHandler.this;
                Task task = (Task) message.obj;
                synchronized (handler.lock) {
                    if (task == null || task == null) {
                        task.getClass();
                        throw null;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static SingletonHandler getInstance() {
        if (instance == null) {
            instance = new SingletonHandler();
        }
        return instance;
    }

    public static final class Task {
    }

    public final void syncLock() {
        synchronized (lock) {
        }
    }
}
