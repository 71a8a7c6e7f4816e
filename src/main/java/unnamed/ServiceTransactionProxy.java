/*
 * Sends one binder transaction to a remote service and then completes the caller's task with a
 * null result. sendTransaction writes the interface descriptor, a presence flag and the optional
 * ListParcel, transacts with code 1 and recycles the parcel whatever happens.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

public final class ServiceTransactionProxy extends ProxyBase {
    public final ProxyBase.Holder serviceHolder;

    public ServiceTransactionProxy(ProxyBase.Holder service, Feature[] features, boolean flag) {
        super(features, flag);
        this.serviceHolder = service;
    }

    public final void sendTransaction(GmsClient.Callbacks callbacks, TaskCompletionSource status) throws RemoteException {
        ClientImpl client = (ClientImpl) callbacks;
        ServiceHandle service = this.serviceHolder.service;
        // Throws NullPointerException if the holder has no service, before anything is sent.
        service.getClass();
        ListParcel listParcel = (ListParcel) service.parcel;
        GmsClient gmsClient = ActionLoader.CLIENT;
        EmulatorSelectorState state = (EmulatorSelectorState) client.getService();
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(state.descriptor);
        // Touches the helper class so that it is initialized
        int i = ParcelHelper2.LOADED;
        // A flag of 0 means no payload; 1 is followed by the parcel's own fields.
        if (listParcel == null) {
            data.writeInt(0);
        } else {
            data.writeInt(1);
            listParcel.writeToParcel(data, 0);
        }
        try {
            // Flag 1 is IBinder.FLAG_ONEWAY, so the call does not wait for the remote side and no
            // reply parcel is passed.
            state.binder.transact(1, data, null, 1);
        } finally {
            data.recycle();
        }
        // This is reached only when transact did not throw; the result is stored under the event's
        // lock and the listener is called after the lock is released.
        TaskEvent event = status.event;
        synchronized (event.lock) {
            event.reset();
            event.done = true;
            event.result = null;
        }
        event.listener.onEvent(event);
    }
}
