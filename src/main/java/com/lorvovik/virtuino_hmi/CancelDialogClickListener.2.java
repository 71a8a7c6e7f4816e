/*
 * Click handler that only dismisses its dialog; DeleteTimeClickListener uses it so No leaves the
 * schedule untouched.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class CancelDialogClickListener implements View.OnClickListener
{
    public final Dialog dialog;
    public  CancelDialogClickListener(Dialog dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
