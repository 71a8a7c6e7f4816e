package androidx.room;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMultiInstanceInvalidationService extends IInterface {

    String DESCRIPTOR = "androidx$room$IMultiInstanceInvalidationService".replace('$', '.');

    int register(IMultiInstanceInvalidationCallback callback, String name) throws RemoteException;

    void broadcastInvalidation(int clientId, String[] tables) throws RemoteException;

    void unregister(IMultiInstanceInvalidationCallback callback, int clientId) throws RemoteException;

    abstract class Stub extends Binder implements IMultiInstanceInvalidationService {

        public static final int DEFAULT_CLIENT_ID = 0;

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = IMultiInstanceInvalidationService.DESCRIPTOR;
            if (code >= Binder.FIRST_CALL_TRANSACTION && code <= Binder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            if (code == FIRST_CALL_TRANSACTION) {
                IBinder binder = data.readStrongBinder();
                IMultiInstanceInvalidationCallback callback = null;
                if (binder != null) {
                    IInterface local = binder.queryLocalInterface(IMultiInstanceInvalidationCallback.DESCRIPTOR);
                    if (local != null && local instanceof IMultiInstanceInvalidationCallback) {
                        callback = (IMultiInstanceInvalidationCallback) local;
                    } else {
                        IMultiInstanceInvalidationCallback.Stub.Proxy proxy = new IMultiInstanceInvalidationCallback.Stub.Proxy();
                        callback = proxy;
                        proxy.remote = binder;
                    }
                }
                String name = data.readString();
                int result = register(callback, name);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            if (code == FIRST_CALL_TRANSACTION + 1) {
                IBinder binder = data.readStrongBinder();
                IMultiInstanceInvalidationCallback callback = null;
                if (binder != null) {
                    IInterface local = binder.queryLocalInterface(IMultiInstanceInvalidationCallback.DESCRIPTOR);
                    if (local != null && local instanceof IMultiInstanceInvalidationCallback) {
                        callback = (IMultiInstanceInvalidationCallback) local;
                    } else {
                        IMultiInstanceInvalidationCallback.Stub.Proxy proxy = new IMultiInstanceInvalidationCallback.Stub.Proxy();
                        callback = proxy;
                        proxy.remote = binder;
                    }
                }
                int clientId = data.readInt();
                unregister(callback, clientId);
                reply.writeNoException();
                return true;
            }
            if (code == FIRST_CALL_TRANSACTION + 2) {
                int clientId = data.readInt();
                String[] tables = data.createStringArray();
                broadcastInvalidation(clientId, tables);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static final class Proxy implements IMultiInstanceInvalidationService {
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final int register(IMultiInstanceInvalidationCallback callback, String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    data.writeString(name);
                    this.remote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void broadcastInvalidation(int clientId, String[] tables) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(clientId);
                    data.writeStringArray(tables);
                    this.remote.transact(FIRST_CALL_TRANSACTION + 2, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public final void unregister(IMultiInstanceInvalidationCallback callback, int clientId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    data.writeInt(clientId);
                    this.remote.transact(FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
