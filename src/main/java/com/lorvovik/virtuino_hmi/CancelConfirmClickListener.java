/*
 * Click handler that only dismisses its dialog; ConfirmDeleteClickListener attaches it to the No
 * button of its confirmation.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class CancelConfirmClickListener implements View.OnClickListener
{
    public final Dialog dialog;
    public CancelConfirmClickListener(Dialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
