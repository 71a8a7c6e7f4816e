/*
 * When a dialog is cancelled, dismisses it and sets the host editor's dialogActive flag to false.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorvovik.virtuino_hmi.ItemEditor;

public final class CancelDialogListener3 implements DialogInterface.OnCancelListener {
    public final ItemEditor host;

    public CancelDialogListener3(ItemEditor host) {
        this.host = host;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        this.host.dialogActive = false;
    }
}
