package androidx.room;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMultiInstanceInvalidationCallback extends IInterface {

    String DESCRIPTOR = "androidx$room$IMultiInstanceInvalidationCallback".replace('$', '.');

    void onTablesInvalidated(String[] tables) throws RemoteException;

    abstract class Stub extends Binder implements IMultiInstanceInvalidationCallback {
        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = IMultiInstanceInvalidationCallback.DESCRIPTOR;
            if (code >= Binder.FIRST_CALL_TRANSACTION && code <= Binder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            onTablesInvalidated(data.createStringArray());
            return true;
        }

        public static final class Proxy implements IMultiInstanceInvalidationCallback {
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onTablesInvalidated(String[] tables) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringArray(tables);
                    this.remote.transact(FIRST_CALL_TRANSACTION, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
