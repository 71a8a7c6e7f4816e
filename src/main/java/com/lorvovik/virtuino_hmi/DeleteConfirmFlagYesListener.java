/*
 * Yes handler for the recorder widget delete prompt: it closes the confirmation and the parent
 * dialog, clears ActivityMain.runFlag, and calls onAttach on the widget if there is one.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

import unnamed.RecorderWidgetView;

public final class DeleteConfirmFlagYesListener implements View.OnClickListener {
    public final DeleteConfirmFlagClickListener outer;
    public final Dialog dialog;

    public DeleteConfirmFlagYesListener(DeleteConfirmFlagClickListener outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        DeleteConfirmFlagClickListener outerWidget = this.outer;
        outerWidget.dialog.dismiss();
        // Cleared before the widget call, so onAttach runs with runFlag already false, even when
        // the widget is null.
        ActivityMain.runFlag = false;
        RecorderWidgetView widget = outerWidget.widget;
        if (widget != null) {
            widget.onAttach();
        }

    }
}
