/*
 * When its button is clicked, clears ActivityMain.isDialogShown and then dismisses the given
 * dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class ResetAndDismissClickListener2 implements View.OnClickListener
{
    public final Dialog dialog;

    public ResetAndDismissClickListener2(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
