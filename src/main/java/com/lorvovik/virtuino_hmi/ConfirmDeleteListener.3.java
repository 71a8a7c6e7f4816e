/*
 * Confirms a row deletion by closing the yes/no dialog and then the row edit dialog behind it, and
 * finally reporting the values 0, 0 and position -1 to the value table's listener.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class ConfirmDeleteListener implements View.OnClickListener {

    public final DeleteRowClickListener owner;
    public final Dialog dialog;

    public ConfirmDeleteListener(DeleteRowClickListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.dialog.dismiss();
        // The owning DeleteRowClickListener leads to its ValueTableDialog, whose listener receives
        // the delete result.
        owner.owner.listener.onValueSet(0, 0, -1);
    }
}
