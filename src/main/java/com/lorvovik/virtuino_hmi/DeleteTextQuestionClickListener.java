/*
 * Asks before a UserTextView is removed, using the text-specific question. Yes goes to
 * DeleteTextConfirmClickListener, which closes both dialogs and calls onAttach on the text. No
 * goes to DeleteTextCancelClickListener, which closes only the question.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.ViewUtils;
import unnamed.UserTextView;

public final class DeleteTextQuestionClickListener implements View.OnClickListener
{
    public final ItemEditor itemEditor;
    public final Dialog dialog;
    public final UserTextView text;

    public DeleteTextQuestionClickListener(ItemEditor itemEditor, Dialog dialog, UserTextView text) {
        this.itemEditor = itemEditor;
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public void onClick(View view)
    {
        Dialog innerDialog = new Dialog(itemEditor.context);
        View innerContent = DialogHelper.createDialogView(innerDialog,1, R.layout.dialog_info_yes_no, R.id.body);

        TextView textViewYes = (TextView) ViewUtils.setTextAndFindView(itemEditor.context, R.string.io_setting_text_delete_question, (TextView) innerContent, innerDialog, R.id.TV_YES);
        TextView textViewNo = innerDialog.findViewById(R.id.TV_NO);

        // Each handler gets innerDialog so it can close the question. The confirm side also gets
        // this listener, so it can reach the outer dialog and the text view.
        textViewYes.setOnClickListener(new DeleteTextConfirmClickListener(this, innerDialog));

        textViewNo.setOnClickListener(new DeleteTextCancelClickListener(innerDialog));

        innerDialog.show();
    }
}
