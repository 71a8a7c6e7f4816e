package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class CancelDialogClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public CancelDialogClickListener(final Dialog d) {
        dialog = d;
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
