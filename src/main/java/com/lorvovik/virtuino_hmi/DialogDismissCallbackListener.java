/*
 * No handler for the ProgramTimerView delete prompt: it closes only the confirmation, and the
 * parent editor dialog stays open.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissCallbackListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissCallbackListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
