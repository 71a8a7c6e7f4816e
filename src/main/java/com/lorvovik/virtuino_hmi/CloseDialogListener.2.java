/*
 * Generic close handler that discards whatever the dialog holds by simply closing it, with no
 * callback and no shared state.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

/**
 * Only dismisses the dialog; ActivityMain.isDialogShown is not touched.
 */
public final class CloseDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public CloseDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
