/*
 * Closes the dialog it was given when the attached view is clicked; no flag or other view is
 * changed.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DismissRecordedValueDialogListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissRecordedValueDialogListener(final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
