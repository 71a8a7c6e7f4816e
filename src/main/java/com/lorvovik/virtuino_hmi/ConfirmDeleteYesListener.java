/*
 * Handles the yes answer of a question dialog. It closes the question, then the dialog held by the
 * parent listener, and finally calls onAttach on the parent's ItemView when that view is not null.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class ConfirmDeleteYesListener implements View.OnClickListener {

    public final DeleteConfirmItemViewClickListener parent;
    public final Dialog dialog;

    public ConfirmDeleteYesListener(final DeleteConfirmItemViewClickListener deleteConfirmClickListener, final Dialog dialog) {
        parent = deleteConfirmClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        parent.dialog.dismiss();
        if (parent.itemView != null) {
            parent.itemView.onAttach();
        }
    }
}
