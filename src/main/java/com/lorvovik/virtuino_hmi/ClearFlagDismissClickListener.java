/*
 * Click handler bound to one dialog at construction: any click clears the static
 * ActivityMain.isDialogShown flag, then dismisses that dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class ClearFlagDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public ClearFlagDismissClickListener(Dialog d) {
        this.dialog = d;
    }

    @Override
    public final void onClick(View v) {
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
