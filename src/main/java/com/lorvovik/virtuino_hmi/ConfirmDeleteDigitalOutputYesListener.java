/*
 * Handles the yes answer of a question dialog. It closes the question first, then the dialog held
 * by the parent listener, and finally asks the parent's DigitalOutputView to attach again when one
 * is present.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class ConfirmDeleteDigitalOutputYesListener implements View.OnClickListener {

    public final Dialog dialog;
    public final DeleteDigitalOutputClickListener parent;

    public ConfirmDeleteDigitalOutputYesListener(final DeleteDigitalOutputClickListener listener, final Dialog d) {
        parent = listener;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        parent.dialog.dismiss();
        if (parent.digitalView != null) {
            parent.digitalView.onAttach();
        }
    }
}
