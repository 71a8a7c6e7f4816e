/*
 * Closes only the confirmation dialog it was given, so the dialog that opened it and the item stay
 * untouched.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DeleteConfirmNoClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DeleteConfirmNoClickListener(Dialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
