package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class CancelResetDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public CancelResetDismissListener(final Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Clears ActivityMain.isDialogShown first, then dismisses the dialog it was given.
     */
    @Override
    public void onClick(View v) {
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
