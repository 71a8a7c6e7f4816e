/*
 * Sends a one-way binder call carrying a command string, a parameter string and a callback binder,
 * packed into a parcel taken from the base proxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CallbackProxy extends RemoteServiceProxy implements ServiceCallback {
    public CallbackProxy(IBinder binder, String interfaceToken) {
        super(binder, interfaceToken);
    }

    @Override
    public void onCallback(String cmd, String params, RemoteCallback callback) throws RemoteException {
        Parcel data = this.obtainParcelWithToken();
        data.writeString(cmd);
        data.writeString(params);
        int initMarker = ParcelHelper.initMarker;
        data.writeStrongBinder(callback);
        try {
            // Transaction code 1 with flag 1 (FLAG_ONEWAY) does not wait for an answer, so no
            // reply parcel is given. The finally block recycles the request parcel even if
            // transact throws.
            this.binder.transact(1, data, (Parcel) null, 1);
        } finally {
            data.recycle();
        }
    }
}
