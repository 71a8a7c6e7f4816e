/*
 * Closes the given dialog and clears NumberInputDialog.dialogOpen, so a later NumberInputDialog
 * can open again.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public BackClickListener(final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        NumberInputDialog.dialogOpen = false;
    }
}
