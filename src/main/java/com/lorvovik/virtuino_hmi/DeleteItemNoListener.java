/*
 * Handles the no answer by dismissing only the nested confirmation, so the editor dialog stays
 * open with nothing changed.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DeleteItemNoListener implements View.OnClickListener {
    public final Dialog dialog;

    public DeleteItemNoListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
