/*
 * Binder interface with one callback taking two strings and a RemoteCallback; it may throw
 * RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceCallback extends IInterface {
    public void onCallback(String id, String reason, RemoteCallback sectionId) throws RemoteException;
}
