/*
 * Close button handler for the comparison picker list: it clears ActivityMain.isDialogShown and
 * dismisses the picker, leaving the selection unchanged.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class CompareCloseListener implements View.OnClickListener {
    public final Dialog dialog;

    public CompareCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
