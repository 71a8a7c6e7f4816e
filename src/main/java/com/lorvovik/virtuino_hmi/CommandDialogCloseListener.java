package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel handler for the command dialog: it resets ActivityMain.isDialogShown, then
 * dismisses.
 */
public final class CommandDialogCloseListener implements View.OnClickListener {
    public final Dialog dialog;

    public CommandDialogCloseListener(Dialog commandDialog) {
        this.dialog = commandDialog;
    }

    @Override
    public final void onClick(View view) {
        ActivityMain.isDialogShown = false;
        this.dialog.dismiss();
    }
}
