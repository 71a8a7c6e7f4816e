package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DismissResetClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissResetClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // ActivityMain.isDialogShown is static and shared, so clearing it here affects every reader
        // of that flag.
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
