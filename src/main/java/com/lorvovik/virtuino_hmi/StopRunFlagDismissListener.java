package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

/**
 * Clears the static ActivityMain.isDialogShown first, then closes the given dialog.
 */
public final class StopRunFlagDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public StopRunFlagDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ActivityMain.isDialogShown = false;
        this.dialog.dismiss();
    }
}
