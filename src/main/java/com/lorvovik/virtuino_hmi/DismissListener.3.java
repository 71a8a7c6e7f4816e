/*
 * Closes the dialog given at construction when the view is clicked; nothing is saved.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

final class DismissListener implements View.OnClickListener{
    private final Dialog dialog;

    DismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
