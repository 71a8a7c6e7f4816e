/*
 * Dismisses the one dialog given at construction whenever the view this listener is set on is
 * clicked.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public CancelClickListener(Dialog d) {
        dialog = d;
    }

    @Override
    public final void onClick(View v){
        dialog.dismiss();
    }
}
