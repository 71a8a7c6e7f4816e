/*
 * Back-icon handler for the comparison list dialog opened by ComparisonPickClickListener; it only
 * dismisses, so the stored index and labels keep their previous values.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class ComparisonDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public ComparisonDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
