/*
 * Click handler that asks the delete question through ConfirmDialog instead of a hand-built yes/no
 * layout.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino.R;

import unnamed.AlarmView;

public final class DeleteWithProgressClickListener implements View.OnClickListener {
    public final ItemEditor editor;
    public final Dialog dialog;
    public final AlarmView alarmView;

    public DeleteWithProgressClickListener(ItemEditor editor, Dialog dialog, AlarmView alarmView) {
        this.editor = editor;
        this.dialog = dialog;
        this.alarmView = alarmView;
    }

    @Override
    public final void onClick(View view) {
        // The ConfirmDialog instance is not kept. DeleteProgressCallback, which holds this object,
        // receives the answer and reaches dialog and alarmView through it.
        new ConfirmDialog(this.editor.context, this.editor.context.getResources().getString(R.string.io_setting_delete_question), new DeleteProgressCallback(this));
    }
}
