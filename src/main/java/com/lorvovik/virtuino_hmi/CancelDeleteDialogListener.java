/*
 * Closes only the dialog it was given, leaving any other open dialog and all state untouched.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class CancelDeleteDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public CancelDeleteDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
