package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

/**
 * Clears the static ActivityMain.isDialogShown, which is shared by all its readers, then closes the
 * dialog.
 */
public final class ClearRunFlagDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public ClearRunFlagDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ActivityMain.isDialogShown = false;
        this.dialog.dismiss();
    }
}
