/*
 * Confirm step for deleting a button row: it closes both dialogs, then calls onItemSaved(-1, null)
 * on the editor's listener.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class ConfirmDeleteRowListener implements android.view.View.OnClickListener {

    final public DeleteRowClickListener del;
    final public Dialog dialog;


    public ConfirmDeleteRowListener(DeleteRowClickListener del, Dialog dialog) {
        this.del = del;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        del.dialog.dismiss();
        del.outer.listener.onItemSaved(-1,null);
    }
}
