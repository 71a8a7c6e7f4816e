/*
 * Click handler that only dismisses its dialog; BluetoothPairDialog puts it on the back icon, so
 * no device is reported.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class CloseDialogClickListener implements View.OnClickListener
{
    public final Dialog dialog;
    public  CloseDialogClickListener(Dialog dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
