package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class CancelFlagDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public CancelFlagDismissClickListener(Dialog thisDialog) {
        this.dialog = thisDialog;
    }

    @Override
    public final void onClick(View v) {
        // The flag is static, so clearing it here affects every dialog that reads
        // ActivityMain.isDialogShown.
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
