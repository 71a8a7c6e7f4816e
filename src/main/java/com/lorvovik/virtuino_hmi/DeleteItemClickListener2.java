/*
 * Asks for confirmation before a TalkbackButtonView is removed. Yes goes to
 * DeleteItemConfirmClickListener, which closes both dialogs and calls onAttach on the item. No
 * goes to DeleteItemCancelClickListener, which closes only the question.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.ViewUtils;
import unnamed.TalkbackButtonView;

public final class DeleteItemClickListener2 implements View.OnClickListener
{
    public final ItemEditor itemEditor;
    public final Dialog dialog;
    public final TalkbackButtonView item;

    public DeleteItemClickListener2(ItemEditor itemEditor, Dialog dialog, TalkbackButtonView item) {
        this.itemEditor = itemEditor;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void onClick(View view)
    {
        Dialog innerDialog = new Dialog(itemEditor.context);
        // The body view from this layout is cast to TextView below, so it must be a text view; it
        // receives the question.
        View innerContent = DialogHelper.createDialogView(innerDialog,1, R.layout.dialog_info_yes_no, R.id.body);

        TextView textViewYes = (TextView) ViewUtils.setTextAndFindView(itemEditor.context, R.string.io_setting_delete_question, (TextView) innerContent, innerDialog, R.id.TV_YES);
        // This is looked up on the inner dialog, so the yes/no layout must contain a view with
        // this id.
        TextView textViewNo = innerDialog.findViewById(R.id.TV_NO);

        textViewYes.setOnClickListener(new DeleteItemConfirmClickListener(this, innerDialog));

        textViewNo.setOnClickListener(new DeleteItemCancelClickListener(innerDialog));

        innerDialog.show();
    }
}
