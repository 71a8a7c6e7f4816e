/*
 * Handles the no answer by dismissing only the nested confirmation; the editor dialog behind it is
 * left open.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DeleteTextNoListener implements View.OnClickListener {
    public final Dialog dialog;

    public DeleteTextNoListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
