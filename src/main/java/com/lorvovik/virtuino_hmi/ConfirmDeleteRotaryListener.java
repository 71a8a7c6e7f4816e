/*
 * Confirm step for deleting a rotary position: it closes the confirmation and the editor, then
 * reports index -1 with a null item to the editor's listener.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class ConfirmDeleteRotaryListener implements android.view.View.OnClickListener {

    final public DeleteRotaryPositionListener del;
    final public Dialog dialog;


    public ConfirmDeleteRotaryListener(DeleteRotaryPositionListener del, Dialog dialog) {
        this.del = del;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        del.dialog.dismiss();
        del.outer.listener.onItemAdded(-1,null);
    }
}
