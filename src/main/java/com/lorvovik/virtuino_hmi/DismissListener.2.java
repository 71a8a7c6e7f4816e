/*
 * Dismisses the dialog given to the constructor whenever the view it is attached to is clicked.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissListener(final Dialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(final View view) {
        this.dialog.dismiss();
    }
}
