/*
 * A cancel listener whose handler does nothing, so cancelling a dialog causes no extra action.
 */
package unnamed;

import android.content.DialogInterface;

public final class NoOpCancelListener implements DialogInterface.OnCancelListener {
    public NoOpCancelListener() {
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
