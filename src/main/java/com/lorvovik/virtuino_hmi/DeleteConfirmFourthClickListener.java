/*
 * Puts a yes/no delete question over an existing dialog for a ProgramEditor target. Each click
 * creates a separate Dialog from the editor's context. No closes only that one, and Yes goes back
 * through this listener to close both dialogs and call onAttach on the ProgramEditor.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.ViewUtils;

public final class DeleteConfirmFourthClickListener implements View.OnClickListener {
    public final ItemEditor editor;
    public final Dialog dialog;
    public final ProgramEditor target;

    public DeleteConfirmFourthClickListener(ItemEditor itemEditor, Dialog dialog, ProgramEditor programEditor) {
        this.editor = itemEditor;
        this.dialog = dialog;
        this.target = programEditor;
    }

    @Override
    public final void onClick(View view) {
        Context context = editor.context;
        // Shadows the dialog field, which remains the outer dialog closed by the Yes listener.
        Dialog dialog = new Dialog(context);
        View body = DialogHelper.inflateDialogBody(dialog, 1, R.layout.dialog_info_yes_no, R.id.body);
        View yes = ViewUtils.setTextAndFindView(context, R.string.io_setting_delete_question, (TextView) body, dialog, R.id.TV_YES);
        TextView no = dialog.findViewById(R.id.TV_NO);
        yes.setOnClickListener((new DeleteConfirmFourthYesListener(this, dialog)));
        no.setOnClickListener(new DeleteConfirmFourthNoListener(dialog));
        dialog.show();
    }
}
