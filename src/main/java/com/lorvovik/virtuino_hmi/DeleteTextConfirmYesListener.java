/*
 * Handles Yes on the text delete question: it dismisses the confirmation dialog, then the parent
 * listener's outer dialog, and then calls onAttach on the parent's TextVirtualView.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

import unnamed.TextVirtualView;

public final class DeleteTextConfirmYesListener implements View.OnClickListener {
    public final DeleteTextConfirmClickListener2 parent;
    public final Dialog dialog;

    public DeleteTextConfirmYesListener(DeleteTextConfirmClickListener2 deleteTextConfirmClickListener2, Dialog dialog) {
        this.parent = deleteTextConfirmClickListener2;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        parent.dialog.dismiss();
        TextVirtualView textVirtualView = parent.target;
        // When no view was stored, the two dismissals still take effect.
        if (textVirtualView != null) {
            textVirtualView.onAttach();
        }
    }
}
