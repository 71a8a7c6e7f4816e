/*
 * Close button handler for the LED state list: it clears ActivityMain.isDialogShown and dismisses,
 * keeping the current choice.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class LedStateCloseListener implements View.OnClickListener {
    public final Dialog dialog;

    public LedStateCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
