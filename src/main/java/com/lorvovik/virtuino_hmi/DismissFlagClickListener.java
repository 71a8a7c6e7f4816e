/*
 * Dismisses the dialog fixed at construction on any click, after clearing the static
 * ActivityMain.isDialogShown flag.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DismissFlagClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissFlagClickListener(Dialog thisDialog) {
        this.dialog = thisDialog;
    }

    @Override
    public final void onClick(View v) {
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
