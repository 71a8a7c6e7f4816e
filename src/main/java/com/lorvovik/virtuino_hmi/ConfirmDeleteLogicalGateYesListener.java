/*
 * Handles the yes answer of a question dialog. It closes the question, then the parent listener's
 * dialog, and then calls onAttach on the parent's LogicalGateView.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class ConfirmDeleteLogicalGateYesListener implements View.OnClickListener {

    public final Dialog dialog;
    public final DeleteLogicalGateClickListener parent;

    public ConfirmDeleteLogicalGateYesListener(final DeleteLogicalGateClickListener deleteLogicalGateClickListener, final Dialog dialog) {
        parent = deleteLogicalGateClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        parent.dialog.dismiss();
        // The parent may have been built with a null view, so onAttach runs only when a view
        // exists.
        if (parent.logicalGateView != null) {
            parent.logicalGateView.onAttach();
        }
    }
}
