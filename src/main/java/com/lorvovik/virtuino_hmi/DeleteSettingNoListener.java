/*
 * Handles the no answer by dismissing only the nested confirmation and keeping the editor dialog
 * open.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DeleteSettingNoListener implements View.OnClickListener {
    public final Dialog dialog;

    public DeleteSettingNoListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
