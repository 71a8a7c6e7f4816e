/*
 * Shows a yes/no delete confirmation over an existing dialog for a TimerCounterView. Every click
 * builds a new Dialog from the editor's context. Its No button only closes that dialog. Its Yes
 * button uses this listener's fields to close both dialogs and call onAttach on the target.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.TimerCounterView;
import unnamed.ViewUtils;

public final class DeleteConfirmClickListener4 implements View.OnClickListener {
    public final ItemEditor editor;
    public final Dialog dialog;
    public final TimerCounterView target;

    public DeleteConfirmClickListener4(ItemEditor itemEditor, Dialog dialog, TimerCounterView timerCounterView) {
        this.editor = itemEditor;
        this.dialog = dialog;
        this.target = timerCounterView;
    }

    @Override
    public final void onClick(View view) {
        Context context = editor.context;
        // Shadows the dialog field, which keeps the outer dialog that the Yes listener later
        // dismisses.
        Dialog dialog = new Dialog(context);
        View body = DialogHelper.inflateDialogBody(dialog, 1, R.layout.dialog_info_yes_no, R.id.body);
        View yes = ViewUtils.setTextAndFindView(context, R.string.io_setting_delete_question, (TextView) body, dialog, R.id.TV_YES);
        TextView no = dialog.findViewById(R.id.TV_NO);
        yes.setOnClickListener((new DeleteConfirmYesListener(this, dialog)));
        no.setOnClickListener(new DeleteConfirmNoListener(dialog));
        dialog.show();
    }
}
