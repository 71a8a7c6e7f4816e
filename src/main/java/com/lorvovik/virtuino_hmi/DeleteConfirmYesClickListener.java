/*
 * Performs a confirmed delete. It dismisses the yes/no dialog, then the outer listener's stored
 * dialog, and clears the static ActivityMain.isDialogShown flag.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DeleteConfirmYesClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final DeleteConfirmClickListener outer;

    public DeleteConfirmYesClickListener(DeleteConfirmClickListener deleteConfirmClickListener, Dialog dialog) {

        this.outer = deleteConfirmClickListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        this.outer.dialog.dismiss();
        ActivityMain.isDialogShown = false;
        // With a null group, both dialogs still close and nothing is deleted.
        if (null != this.outer.buttonGroup) this.outer.buttonGroup.delete();
    }
}
