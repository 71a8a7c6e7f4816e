package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

/**
 * It only dismisses the dialog and leaves ActivityMain.isDialogShown untouched.
 */
public final class PinDialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;
    

    public PinDialogDismissListener(Dialog dialog) {
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
       
    }
}
