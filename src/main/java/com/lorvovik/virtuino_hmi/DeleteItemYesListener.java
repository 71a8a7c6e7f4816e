/*
 * Handles yes for DeleteItemClickListener. It closes the nested dialog, then the editor dialog
 * held by outer, then calls onAttach on the text-script view when one exists.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DeleteItemYesListener implements View.OnClickListener {
    public final DeleteItemClickListener outer;
    public final Dialog dialog;

    public DeleteItemYesListener(DeleteItemClickListener outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.outer.dialog.dismiss();
        if (this.outer.textScript != null) {
            this.outer.textScript.onAttach();
        }
    }
}
