/*
 * Handles a dialog cancel by clearing the static ActivityMain.isDialogShown flag. It holds no
 * state, so one instance can serve any number of dialogs, acting on whichever one the callback
 * passes.
 */
package com.lorvovik.virtuino_hmi;

import android.content.DialogInterface;

/** При отмене диалога сбрасывает ActivityMain.isDialogShown и закрывает диалог. */
public final class CancelFlagResetListener implements DialogInterface.OnCancelListener {

    public CancelFlagResetListener() {
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
