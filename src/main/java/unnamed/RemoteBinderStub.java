/*
 * Base Binder that is its own IInterface; subclasses handle calls by overriding
 * onTransactInternal, which returns false by default.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteBinderStub extends Binder implements IInterface {
    public RemoteBinderStub(String descriptor) {
        this.attachInterface(this, descriptor);
    }

    public boolean onTransactInternal(int code, Parcel data, Parcel reply) throws RemoteException {
        return false;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above 16777215 are offered to Binder's own onTransact first and fall through only
        // if unhandled; lower codes must carry this descriptor's interface token, or
        // enforceInterface throws.
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(this.getInterfaceDescriptor());
        }
        return this.onTransactInternal(code, data, reply);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
