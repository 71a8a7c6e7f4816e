/*
 * Click handler that closes the Dialog it was built with, whichever view is tapped; it keeps no
 * other state.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

/* DismissClickListener — tap to dismiss the parent dialog. */
public final class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
