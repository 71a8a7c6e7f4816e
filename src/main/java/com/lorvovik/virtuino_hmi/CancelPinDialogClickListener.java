/*
 * Click handler that only dismisses its dialog; PinSelectClickListener puts it on the back icon,
 * leaving valueType unchanged.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class CancelPinDialogClickListener implements View.OnClickListener
{
    public final Dialog dialog;
    public CancelPinDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
