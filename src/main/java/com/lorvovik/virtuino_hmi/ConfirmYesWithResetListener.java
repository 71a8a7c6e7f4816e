/*
 * Handles the yes answer for ConfirmDeleteListener. It dismisses the nested dialog, then the
 * editor dialog it reaches through outer, then clears ActivityMain.isDialogShown. Last, it calls
 * onAttach on the button view when one was given.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class ConfirmYesWithResetListener implements View.OnClickListener {
    public final ConfirmDeleteListener outer;
    public final Dialog dialog;

    public ConfirmYesWithResetListener(ConfirmDeleteListener outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.outer.dialog.dismiss();
        ActivityMain.isDialogShown = false;
        if (this.outer.buttonView != null) {
            this.outer.buttonView.onAttach();
        }
    }
}
