package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class ConfirmDeleteRecordedValueYesListener implements View.OnClickListener {
    public final Dialog dialog;
    public final DeleteRecordedValueClickListener parent;

    public ConfirmDeleteRecordedValueYesListener(final DeleteRecordedValueClickListener deleteRecordedValueClickListener, final Dialog dialog) {
        parent = deleteRecordedValueClickListener;
        this.dialog = dialog;
    }

    /**
     * Closes the question, then the parent's dialog, then clears ActivityMain.isDialogShown. onAttach
     * runs only when a view was given.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        parent.dialog.dismiss();
        ActivityMain.isDialogShown = false;
        if (parent.recordedView != null) {
            parent.recordedView.onAttach();
        }
    }
}
