/*
 * Click handler that dismisses the Dialog given at construction; the tapped view is ignored, so
 * one instance can serve any control.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

/* DismissOnClickListener — tap to dismiss parent dialog. */
public final class DismissOnClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissOnClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
