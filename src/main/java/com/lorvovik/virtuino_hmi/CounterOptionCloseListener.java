/*
 * Close button handler for the time dialog's value-action list: it clears
 * ActivityMain.isDialogShown and dismisses, keeping the current selection.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class CounterOptionCloseListener implements View.OnClickListener {
    public final Dialog dialog;

    public CounterOptionCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
