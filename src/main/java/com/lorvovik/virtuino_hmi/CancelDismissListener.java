/*
 * Closes the confirmation dialog it wraps, so the editor dialog behind it stays open and
 * unchanged.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class CancelDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public CancelDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
