/*
 * Handles the Yes button of the confirmation dialog: it closes the confirmation dialog, then the
 * parent listener's outer dialog, and only then calls onAttach on the parent's CalibrationView.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

import unnamed.CalibrationView;

public final class DeleteConfirmAltYesListener implements View.OnClickListener {
    public final DeleteConfirmAltClickListener parent;
    public final Dialog dialog;

    public DeleteConfirmAltYesListener(DeleteConfirmAltClickListener deleteConfirmAltClickListener, Dialog dialog) {
        this.parent = deleteConfirmAltClickListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        parent.dialog.dismiss();
        CalibrationView calibrationView = parent.target;
        // A null target skips only the onAttach call, and both dialogs are still closed.
        if (calibrationView != null) {
            calibrationView.onAttach();
        }
    }
}
