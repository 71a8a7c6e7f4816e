/*
 * Yes handler for the ProgramTimerView delete prompt: it dismisses the confirmation, then the
 * parent dialog, then calls onDeleteConfirmed.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DeleteConfirmCallbackYesListener implements View.OnClickListener {
    public final DeleteConfirmCallbackListener outer;
    public final Dialog dialog;

    public DeleteConfirmCallbackYesListener(DeleteConfirmCallbackListener outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        DeleteConfirmCallbackListener outerTimer = this.outer;
        outerTimer.dialog.dismiss();
        ProgramTimerView timerWidget = outerTimer.timerView;
        // The timer view may be null, in which case only the two dialogs close.
        if (timerWidget != null) {
            timerWidget.onDeleteConfirmed();
        }

    }
}
