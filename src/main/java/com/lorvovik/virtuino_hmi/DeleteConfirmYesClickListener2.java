/*
 * Performs a confirmed delete of the bar indicator. It closes the yes/no dialog, then the outer
 * listener's stored dialog, and calls delete only when the indicator is non-null.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DeleteConfirmYesClickListener2 implements View.OnClickListener {
    public final Dialog dialog;
    public final DeleteConfirmClickListener2 outer;

    public DeleteConfirmYesClickListener2(DeleteConfirmClickListener2 deleteConfirmClickListener2, Dialog dialog) {

        this.outer = deleteConfirmClickListener2;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        this.outer.dialog.dismiss();
        if (null != this.outer.barIndicator)     this.outer.barIndicator.delete();
    }
}
