package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DismissResetClickListener11 implements View.OnClickListener {
    public final Dialog dialog;

    public DismissResetClickListener11(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The shared static ActivityMain.isDialogShown flag is cleared first, then this listener's
        // own dialog closes.
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
