/*
 * Implements IInterface by storing the IBinder passed to the constructor and returning that same
 * reference from asBinder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

// Base wrapper holding a remote IBinder.
public class BinderInterface implements IInterface {

    public final IBinder binder;

    public BinderInterface(android.os.IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final android.os.IBinder asBinder() {
        return binder;
    }
}
