/*
 * Closes only the confirmation dialog it was given when No is pressed, so the outer dialog stays
 * open.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DeleteConfirmFifthNoListener implements View.OnClickListener {
    public final Dialog dialog;

    public DeleteConfirmFifthNoListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
