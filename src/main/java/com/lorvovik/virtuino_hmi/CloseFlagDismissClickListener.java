/*
 * Holds one dialog fixed at construction and ignores the clicked view, so the same instance can be
 * attached to several buttons of that dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

/** Сбрасывает ActivityMain.isDialogShown и закрывает диалог. */
public final class CloseFlagDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public CloseFlagDismissClickListener(Dialog d) {
        this.dialog = d;
    }

    @Override
    public final void onClick(View v) {
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
