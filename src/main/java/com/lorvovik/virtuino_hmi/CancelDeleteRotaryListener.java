/*
 * Closes only the confirmation dialog it holds, so the rotary editor beneath it stays open.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class CancelDeleteRotaryListener implements android.view.View.OnClickListener {

    final public Dialog dialog;
    public CancelDeleteRotaryListener(Dialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
