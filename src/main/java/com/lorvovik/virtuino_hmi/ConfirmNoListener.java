/*
 * Handles the no answer by dismissing only the nested confirmation, leaving the editor dialog open
 * and all state unchanged.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class ConfirmNoListener implements View.OnClickListener {
    public final Dialog dialog;

    public ConfirmNoListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
