package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class ConfirmDeleteThingspeakUploaderYesListener implements View.OnClickListener {

    public final Dialog dialog;
    public final DeleteThingspeakUploaderClickListener parent;

    public ConfirmDeleteThingspeakUploaderYesListener(final DeleteThingspeakUploaderClickListener listener, final Dialog dialog) {
        parent = listener;
        this.dialog = dialog;
    }

    /**
     * Closes the question, then the parent's dialog, then clears ActivityMain.isDialogShown. onAttach
     * runs only when a view exists.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        parent.dialog.dismiss();
        ActivityMain.isDialogShown = false;
        if (parent.uploaderView != null) {
            parent.uploaderView.onAttach();
        }
    }
}
