/*
 * Binder interface with one remote call that returns an Account. The nested abstract Stub carries
 * transaction code 0 for the service-side implementation.
 */
package unnamed;

import android.accounts.Account;
import android.os.IInterface;
import android.os.RemoteException;

public interface AccountService extends IInterface {

    abstract class Stub extends RemoteBinderStub implements AccountService {
        public static final int TRANSACTION_getAccount = 0;

        protected Stub() {
            super(null);
        }
    }

    Account getAccount() throws RemoteException;
}
