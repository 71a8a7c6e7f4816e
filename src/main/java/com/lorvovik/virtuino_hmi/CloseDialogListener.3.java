/*
 * Click listener that closes the dialog it was built with whenever the view it is attached to is
 * clicked.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class CloseDialogListener implements View.OnClickListener {
    public final Dialog dialog;
    public CloseDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }
    @Override public void onClick(View v) { dialog.dismiss(); }
}
