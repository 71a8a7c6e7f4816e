/*
 * Whenever the watched dialog is dismissed, by whatever route, sets the host editor's
 * dialogShowing flag to false.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorvovik.virtuino_hmi.ItemEditor;

public final class DismissFlagListener implements DialogInterface.OnDismissListener {
    public final ItemEditor host;

    public DismissFlagListener(ItemEditor host) {
        this.host = host;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.host.dialogShowing = false;;
    }
}
