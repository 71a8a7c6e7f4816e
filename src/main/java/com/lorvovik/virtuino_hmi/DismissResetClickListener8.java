package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DismissResetClickListener8 implements View.OnClickListener {
    public final Dialog dialog;

    public DismissResetClickListener8(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // This resets the static ActivityMain.isDialogShown flag, which every reader sees, before the
        // dialog is dismissed.
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
