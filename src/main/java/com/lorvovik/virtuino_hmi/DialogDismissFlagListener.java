/*
 * No handler for the recorder widget delete prompt: it closes the confirmation alone, so runFlag
 * and the parent dialog stay untouched.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissFlagListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissFlagListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
