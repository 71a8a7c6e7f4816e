/*
 * Closes the dialog given at construction on any click, first clearing the static
 * ActivityMain.isDialogShown flag; the clicked view is ignored.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class ClearFlagDismissClickListener2 implements View.OnClickListener {
    public final Dialog dialog;

    public ClearFlagDismissClickListener2(Dialog d) {
        this.dialog = d;
    }

    @Override
    public final void onClick(View v) {
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
