package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DismissResetClickListener5 implements View.OnClickListener {
    public final Dialog dialog;

    public DismissResetClickListener5(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // This resets the shared static ActivityMain.isDialogShown flag, then dismisses the dialog
        // given at construction.
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
