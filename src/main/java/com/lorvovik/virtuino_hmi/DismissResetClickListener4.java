package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DismissResetClickListener4 implements View.OnClickListener {
    public final Dialog dialog;

    public DismissResetClickListener4(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The static ActivityMain.isDialogShown flag is cleared before this dialog is dismissed, and
        // every reader shares it.
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
