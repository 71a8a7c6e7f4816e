/*
 * On Yes, it closes the confirmation dialog, then the parent listener's outer dialog, and then
 * calls onAttach on the parent's ChartView.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DeleteConfirmThirdYesListener implements View.OnClickListener {
    public final DeleteConfirmThirdClickListener parent;
    public final Dialog dialog;

    public DeleteConfirmThirdYesListener(DeleteConfirmThirdClickListener deleteConfirmThirdClickListener, Dialog dialog) {
        this.parent = deleteConfirmThirdClickListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        parent.dialog.dismiss();
        ChartView chartView = parent.target;
        // If no chart was stored, only the two dialogs are dismissed.
        if (chartView != null) {
            chartView.onAttach();
        }
    }
}
