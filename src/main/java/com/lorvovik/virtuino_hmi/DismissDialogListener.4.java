/*
 * Click listener that dismisses its stored dialog on every click; used for the NO button of the
 * delete confirmation.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogListener implements View.OnClickListener {
 public final Dialog dialog;

    public DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

     @Override
     public void onClick(View v) {
         dialog.dismiss();
     }
}
