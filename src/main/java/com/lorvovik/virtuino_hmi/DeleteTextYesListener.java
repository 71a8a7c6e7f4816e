/*
 * Handles yes for DeleteTextClickListener. It closes the nested dialog first, then the editor
 * dialog, and finally calls onAttach on the image view when one exists.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DeleteTextYesListener implements View.OnClickListener {
    public final DeleteTextClickListener outer;
    public final Dialog dialog;

    public DeleteTextYesListener(DeleteTextClickListener outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.outer.dialog.dismiss();
        if (this.outer.imageView != null) {
            this.outer.imageView.onAttach();
        }
    }
}
