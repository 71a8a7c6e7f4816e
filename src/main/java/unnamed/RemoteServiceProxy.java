/*
 * Base for binder client proxies: callers get a parcel stamped with the interface descriptor and
 * fill it, then transactParcel sends it and returns the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteServiceProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public RemoteServiceProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    public final Parcel obtainParcelWithToken() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    /**
     * Flags 0 makes a blocking two-way call; the request parcel is always recycled, and the caller
     * must recycle the returned reply.
     */
    public final Parcel transactParcel(Parcel parcel, int i) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(i, parcel, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            // readException rethrows a remote failure, so the reply is freed before the error
            // propagates.
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }
}
