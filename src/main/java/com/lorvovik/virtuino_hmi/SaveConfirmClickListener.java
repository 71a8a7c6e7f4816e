/*
 * Closes the program editor's dialog. While the editor is in editing mode, it first asks a confirm
 * question and closes only on the matching answer.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;

import com.lorvovik.virtuino.R;

public final   class SaveConfirmClickListener implements View.OnClickListener {
    public  final ProgramEditor host;
    public SaveConfirmClickListener(ProgramEditor host)
    {
        this.host = host;
    }
    @Override
    public final void onClick(View view) {
        ProgramEditor host = this.host;
        if (host.editing) {
            new ConfirmDialog(host.context, host.resources.getString(R.string.prog_no_save_question), new ConfirmDialog.ConfirmListener() {
                @Override
                public final void onConfirmed(int i) {
                    // Only result 101 closes the dialog. Any other answer leaves the editor open
                    // in its current state.
                    if (i == 101) {
                        host.dialog.dismiss();
                    }
                }
            });
            return;
        }
        host.dialog.dismiss();
    }
}
