/*
 * Click handler that dismisses the dialog given to its constructor; the memory selection dialog
 * wires it to its back button.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class CloseDialogClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public CloseDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
