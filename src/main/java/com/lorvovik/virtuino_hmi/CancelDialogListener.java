/*
 * Click handler bound to one Dialog at construction; every click calls dismiss on that same dialog
 * and does nothing else.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

/**
 * Only dismisses the dialog and leaves ActivityMain.isDialogShown unchanged.
 */
public final class CancelDialogListener implements View.OnClickListener {
    /**
     * The dialog closed by each click, set once in the constructor.
     */
    public final Dialog dialog;

    public CancelDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
