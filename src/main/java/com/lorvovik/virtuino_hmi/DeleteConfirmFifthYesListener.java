/*
 * Runs when Yes is pressed: it dismisses the confirmation dialog, then the parent listener's outer
 * dialog, then calls onAttach on the parent's HmiSlot.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

import unnamed.HmiSlot;

public final class DeleteConfirmFifthYesListener implements View.OnClickListener {
    public final DeleteConfirmFifthClickListener parent;
    public final Dialog dialog;

    public DeleteConfirmFifthYesListener(DeleteConfirmFifthClickListener deleteConfirmFifthClickListener, Dialog dialog) {
        this.parent = deleteConfirmFifthClickListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        parent.dialog.dismiss();
        HmiSlot hmiSlot = parent.target;
        // With no slot stored, only the two dismissals happen.
        if (hmiSlot != null) {
            hmiSlot.onAttach();
        }
    }
}
