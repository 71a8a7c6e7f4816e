/*
 * Yes handler for the value table delete prompt: it closes the confirmation, then the parent
 * dialog, then calls onAttach on the table.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

import unnamed.ValueTableView;

public final class DeleteConfirmYesListener implements View.OnClickListener {
    public final DeleteConfirmClickListener5 outer;
    public final Dialog dialog;

    public DeleteConfirmYesListener(DeleteConfirmClickListener5 outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        DeleteConfirmClickListener5 outerWidget = this.outer;
        outerWidget.dialog.dismiss();
        ValueTableView widget = outerWidget.valueTable;
        // A null table leaves only the two dismissals.
        if (widget != null) {
            widget.onAttach();
        }

    }
}
