package com.lorvovik.virtuino_hmi;

import android.content.DialogInterface;

/**
 * Runs when the dialog is cancelled by back press or an outside touch. It clears
 * ActivityMain.isDialogShown as the buttons do.
 */
public final class RunFlagCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        ActivityMain.isDialogShown = false;
        dialogInterface.dismiss();
    }
}
