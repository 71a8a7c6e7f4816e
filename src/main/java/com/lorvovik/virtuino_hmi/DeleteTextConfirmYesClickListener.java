/*
 * Performs a confirmed text delete. It closes the yes/no dialog first, then the outer listener's
 * stored dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DeleteTextConfirmYesClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final DeleteTextConfirmClickListener outer;

    public DeleteTextConfirmYesClickListener(DeleteTextConfirmClickListener deleteTextConfirmClickListener, Dialog dialog) {

        this.outer = deleteTextConfirmClickListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        this.outer.dialog.dismiss();
        // With a null text item, both dialogs still close and nothing is deleted.
        if (null != this.outer.textItem)     this.outer.textItem.delete();
    }
}
