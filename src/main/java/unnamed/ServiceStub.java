/*
 * Receives binder calls and dispatches them by transaction code. Codes above 16777215 go first to
 * Binder's own handling, while lower codes must carry this object's interface descriptor. Handled
 * codes 3, 4, 6, 7, 8 and 9 read their Parcelable arguments in order and end with an empty
 * no-exception reply. Code 8 also posts its result to the ClientStub's handler. At runtime the
 * object must also be a ConfigBase, and a ClientStub for code 8.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class ServiceStub extends Binder implements IInterface {

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // 16777215 is 0xFFFFFF, the last code Binder allows for user calls, so larger codes are
        // system transactions. If Binder does not handle one, the switch below returns false
        // through its default branch.
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // enforceInterface throws SecurityException when the caller's token differs, so no
            // argument is read for a mismatched interface.
            data.enforceInterface(this.getInterfaceDescriptor());
        }

        ConfigBase client = (ConfigBase) this;
        switch (code) {
            case 3: {
                ConnectionInfo connection = (ConnectionInfo) ParcelHelper2.readParcelable(data, ConnectionInfo.CREATOR);
                ParcelableMessage message = (ParcelableMessage) ParcelHelper2.readParcelable(data, ParcelableMessage.CREATOR);
                ParcelHelper2.finishParcel(data);
                break;
            }

            case 4: {
                Status status = (Status) ParcelHelper2.readParcelable(data, Status.CREATOR);
                ParcelHelper2.finishParcel(data);
                break;
            }

            case 6: {
                Status status = (Status) ParcelHelper2.readParcelable(data, Status.CREATOR);
                ParcelHelper2.finishParcel(data);
                break;
            }

            case 7: {
                Status status = (Status) ParcelHelper2.readParcelable(data, Status.CREATOR);
                GoogleSignInAccount account = (GoogleSignInAccount) ParcelHelper2.readParcelable(data, GoogleSignInAccount.CREATOR);
                ParcelHelper2.finishParcel(data);
                break;
            }

            case 8: {
                ParcelableLoadResult listener = (ParcelableLoadResult) ParcelHelper2.readParcelable(data, ParcelableLoadResult.CREATOR);
                ParcelHelper2.finishParcel(data);
                ClientStub stub = (ClientStub) client;
                // Posting runs the PostTask on the handler's thread, so the binder thread returns
                // without running it.
                stub.handler.post(new PostTask(stub, listener));
                break;
            }

            case 9: {
                ParcelableEvent event = (ParcelableEvent) ParcelHelper2.readParcelable(data, ParcelableEvent.CREATOR);
                ParcelHelper2.finishParcel(data);
                break;
            }

            default:
                return false;
        }

        // Every handled code writes an empty no-exception header, which the caller's readException
        // expects. Unknown codes return false without writing anything.
        reply.writeNoException();
        return true;
    }
}
