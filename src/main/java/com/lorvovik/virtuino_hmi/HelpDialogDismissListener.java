/*
 * Closes the help dialog given at construction on click; HelpJsonDialogListener wires it to that
 * dialog's back button.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class HelpDialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public HelpDialogDismissListener(Dialog jsonHelpDialog) {
        this.dialog = jsonHelpDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
