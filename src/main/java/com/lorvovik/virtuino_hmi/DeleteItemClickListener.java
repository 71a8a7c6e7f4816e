/*
 * Click handler that asks the delete question for a text-script item in a nested yes/no dialog
 * above the editor's dialog. DeleteItemYesListener gets this object so it can close dialog and
 * reach textScript afterwards. DeleteItemNoListener gets only the nested dialog. The shared
 * ActivityMain.isDialogShown flag is not touched on either path.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.TextScriptView;
import unnamed.ViewUtils;

public final class DeleteItemClickListener implements View.OnClickListener {
    public final ItemEditor editor;
    public final Dialog dialog;
    /**
     * May be null; the yes handler calls onAttach only when it is set.
     */
    public final TextScriptView textScript;

    public DeleteItemClickListener(ItemEditor editor, Dialog dialog, TextScriptView textScript) {
        this.editor = editor;
        this.dialog = dialog;
        this.textScript = textScript;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialogIO = new Dialog(this.editor.context);
        TextView body = (TextView) DialogHelper.inflateBody(dialogIO, 1, R.layout.dialog_info_yes_no, R.id.body);
        TextView yes = (TextView) ViewUtils.setTextAndFindView(this.editor.context, R.string.io_setting_delete_question, body, dialogIO, R.id.TV_YES);
        TextView no = dialogIO.findViewById(R.id.TV_NO);
        yes.setOnClickListener(new DeleteItemYesListener(this, dialogIO));
        no.setOnClickListener(new DeleteItemNoListener(dialogIO));
        dialogIO.show();
    }
}
