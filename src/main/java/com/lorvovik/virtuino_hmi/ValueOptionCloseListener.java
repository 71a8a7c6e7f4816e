/*
 * Close button handler for the compare dialog's value-action list: it clears
 * ActivityMain.isDialogShown and dismisses, keeping the selection.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class ValueOptionCloseListener implements View.OnClickListener {
    public final Dialog dialog;

    public ValueOptionCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
