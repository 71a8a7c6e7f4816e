/*
 * Closes the dialog given at construction on click; IoSettingDeleteListener uses it as the No
 * button of its confirmation.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DeleteDialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DeleteDialogDismissListener(Dialog confirmDialog) {
        this.dialog = confirmDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
