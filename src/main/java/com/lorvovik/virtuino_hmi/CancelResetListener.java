package com.lorvovik.virtuino_hmi;

import android.content.DialogInterface;

/** При отмене диалога сбрасывает ActivityMain.isDialogShown и закрывает диалог. */
public final class CancelResetListener implements DialogInterface.OnCancelListener {

    public CancelResetListener() {
    }

    @Override
    public final void onCancel(DialogInterface d) {
        // Covers cancelling, for example with the back key, which the button listeners never see.
        ActivityMain.isDialogShown = false;
        d.dismiss();
    }
}
