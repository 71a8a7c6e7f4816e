/*
 * Bound to one dialog. Any click clears the static ActivityMain.isDialogShown flag before
 * dismissing the dialog, so the flag and the dialog change together.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogClickListener(Dialog thisDialog) {
        this.dialog = thisDialog;
    }

    @Override
    public final void onClick(View v) {
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
