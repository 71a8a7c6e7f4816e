/*
 * Handles yes for DeleteSettingClickListener. It dismisses the nested dialog, then the editor
 * dialog it reaches through outer. After that it calls onAttach on the graph view if one was
 * given.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DeleteSettingYesListener implements View.OnClickListener {
    public final DeleteSettingClickListener outer;
    public final Dialog dialog;

    public DeleteSettingYesListener(DeleteSettingClickListener outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.outer.dialog.dismiss();
        if (this.outer.graphView != null) {
            this.outer.graphView.onAttach();
        }
    }
}
