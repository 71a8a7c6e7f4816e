/*
 * Back-button handler for editor dialogs: it clears the shared ActivityMain.isDialogShown flag,
 * then closes the dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class CloseAndResetListener implements View.OnClickListener {
    public final Dialog dialog;

    public CloseAndResetListener(Dialog dialog) {this.dialog = dialog;}

    @Override
    public final void onClick(View v) {
        // Resets ActivityMain.isDialogShown before closing, and nothing is saved.
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
