/*
 * When a dialog is cancelled, for example with Back, clears ActivityMain.isDialogShown and then
 * dismisses it.
 */
package com.lorvovik.virtuino_hmi;

import android.content.DialogInterface;

public final class DialogCancelResetListener2 implements DialogInterface.OnCancelListener
{
    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        ActivityMain.isDialogShown = false;
        dialogInterface.dismiss();
    }
}
