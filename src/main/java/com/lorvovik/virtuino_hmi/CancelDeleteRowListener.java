/*
 * Closes only the row-delete confirmation dialog it holds, so the button editor beneath stays
 * open.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class CancelDeleteRowListener implements android.view.View.OnClickListener {

    final public Dialog dialog;
    public CancelDeleteRowListener(Dialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
