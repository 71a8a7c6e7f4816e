/*
 * On Yes, it dismisses the confirmation dialog first, then the parent listener's outer dialog, and
 * then calls onAttach on the parent's ProgramEditor.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DeleteConfirmFourthYesListener implements View.OnClickListener {
    public final DeleteConfirmFourthClickListener parent;
    public final Dialog dialog;

    public DeleteConfirmFourthYesListener(DeleteConfirmFourthClickListener deleteConfirmFourthClickListener, Dialog dialog) {
        this.parent = deleteConfirmFourthClickListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        parent.dialog.dismiss();
        ProgramEditor programEditor = parent.target;
        // A null editor skips onAttach, and both dialogs are closed regardless.
        if (programEditor != null) {
            programEditor.onAttach();
        }
    }
}
