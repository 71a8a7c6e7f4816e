/*
 * Handles yes for DeleteConfirmClickListener3. It dismisses the nested dialog first, then the
 * editor dialog, then calls onAttach on the chart if one was supplied. ActivityMain.isDialogShown
 * is left as it was.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DeleteConfirmYesListener implements View.OnClickListener {
    public final DeleteConfirmClickListener3 outer;
    public final Dialog dialog;

    public DeleteConfirmYesListener(DeleteConfirmClickListener3 outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.outer.dialog.dismiss();
        if (this.outer.chart != null) {
            this.outer.chart.onAttach();
        }
    }
}
