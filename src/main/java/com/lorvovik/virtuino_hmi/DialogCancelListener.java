/*
 * On cancel, dismisses the dialog and clears NumberInputDialog.dialogOpen so input can open again.
 */
package com.lorvovik.virtuino_hmi;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog){
        dialog.dismiss();
        NumberInputDialog.dialogOpen = false;
    }
}
