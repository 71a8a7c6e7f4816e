/*
 * Click handler that closes a dialog and also marks, through the static
 * ActivityMain.isDialogShown, that no dialog is shown any more.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class ResetAndDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public ResetAndDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Clears ActivityMain.isDialogShown first, then dismisses the dialog.
        ActivityMain.isDialogShown = false;
        this.dialog.dismiss();
    }
}
