/*
 * Click handler that closes the dialog passed to its constructor; ButtonActionEditor attaches it
 * to its back button.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
