package com.lorvovik.virtuino_hmi;

import android.content.DialogInterface;

/** При отмене диалога сбрасывает ActivityMain.isDialogOpen и закрывает диалог. */
public final class CancelFlagResetListener implements DialogInterface.OnCancelListener {

    public CancelFlagResetListener() {
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Covers cancelling, for example with the back key, which the button listeners never see.
        ActivityMain.isDialogOpen = false;
        dialog.dismiss();
    }
}
