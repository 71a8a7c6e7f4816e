/*
 * When a dialog is cancelled, it clears the shared static ActivityMain.isDialogShown flag and then
 * dismisses that dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.content.DialogInterface;

public final class ResetFlagCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog) {
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
