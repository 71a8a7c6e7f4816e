package com.lorvovik.virtuino_hmi;

import android.content.DialogInterface;

public final class DismissOnCancelListener implements DialogInterface.OnCancelListener {

    /**
     * Runs on cancel, for example the back key. It clears ActivityMain.isDialogShown, then dismisses.
     */
    @Override
    public void onCancel(DialogInterface d) {
        ActivityMain.isDialogShown = false;
        d.dismiss();
    }
}
