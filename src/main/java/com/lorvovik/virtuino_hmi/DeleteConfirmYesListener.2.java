/*
 * Yes-button handler for DeleteConfirmClickListener4: it closes the confirmation dialog, then the
 * parent's outer dialog, then calls onAttach on the parent's TimerCounterView.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

import unnamed.TimerCounterView;

public final class DeleteConfirmYesListener implements View.OnClickListener {
    public final DeleteConfirmClickListener4 parent;
    public final Dialog dialog;

    public DeleteConfirmYesListener(DeleteConfirmClickListener4 deleteConfirmClickListener4, Dialog dialog) {
        this.parent = deleteConfirmClickListener4;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        parent.dialog.dismiss();
        TimerCounterView timerCounterView = parent.target;
        // A null target skips only the onAttach call, because the dismissals above have already
        // run.
        if (timerCounterView != null) {
            timerCounterView.onAttach();
        }
    }
}
