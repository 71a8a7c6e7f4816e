/*
 * An abstract dialog fragment that listens for cancellation and makes subclasses handle a
 * connection result with its request code.
 */
package unnamed;

import android.content.DialogInterface;

public abstract class CancelableDialogFragment extends BaseDialogFragment implements DialogInterface.OnCancelListener {
    public abstract void handleResult(ConnectionResult result, int requestCode);
}
