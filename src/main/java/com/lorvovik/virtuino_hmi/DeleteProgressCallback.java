/*
 * Receives the answer from the ConfirmDialog opened by DeleteWithProgressClickListener and reaches
 * its dialog and alarm view through outer.
 */
package com.lorvovik.virtuino_hmi;

public final class DeleteProgressCallback implements ConfirmDialog.ConfirmListener {
    public final DeleteWithProgressClickListener outer;

    public DeleteProgressCallback(DeleteWithProgressClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onConfirmed(int result) {
        // Only a result of exactly 100 acts. Any other value returns with the editor dialog still
        // open and the flag unchanged.
        if (result != 100) {
            return;
        }
        this.outer.dialog.dismiss();
        ActivityMain.isDialogShown = false;
        // alarmView may be null, and then only the dialog close and the flag reset happen.
        if (this.outer.alarmView != null) {
            this.outer.alarmView.onAttach();
        }
    }
}
