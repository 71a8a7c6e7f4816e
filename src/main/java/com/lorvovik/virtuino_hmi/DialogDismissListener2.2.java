/*
 * Click handler that clears the ActivityMain.isDialogShown flag and then dismisses the dialog
 * given to its constructor.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener2 implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener2(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ActivityMain.isDialogShown=false;
        dialog.dismiss();
    }

}
