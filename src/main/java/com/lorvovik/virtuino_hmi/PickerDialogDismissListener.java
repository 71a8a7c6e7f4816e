/*
 * Dismisses the dialog it was built with when its view is clicked; the background picker uses it
 * for its back button.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class PickerDialogDismissListener implements android.view.View.OnClickListener {
    public final Dialog dialog;

    public PickerDialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
