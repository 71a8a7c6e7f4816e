/*
 * On click, passes the owning MemoryToFileDialog's memoryFileName to its callback's onConfirm,
 * then dismisses the given Dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {
    public final MemoryToFileDialog owner;
    public final Dialog dialog;

    public ConfirmClickListener(MemoryToFileDialog dialog, Dialog dialog2) {
        this.owner = dialog;
        this.dialog = dialog2;
    }

    @Override
    public final void onClick(View v) {
        owner.callback.onConfirm(owner.memoryFileName);
        dialog.dismiss();
    }
}
