/*
 * Asks for confirmation before a WebViewItem is removed. Yes goes to DeleteConfirmClickListener,
 * which closes both dialogs and calls the item's onUpdate. No goes to DeleteCancelClickListener,
 * which closes only the question.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.ViewUtils;
import unnamed.WebViewItem;

public final class DeleteQuestionClickListener implements View.OnClickListener
{
    public final ItemEditor itemEditor;
    public final Dialog dialog;
    public final WebViewItem item;

    public DeleteQuestionClickListener(ItemEditor itemEditor, Dialog dialog, WebViewItem item) {
        this.itemEditor = itemEditor;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void onClick(View view)
    {
        Dialog innerDialog = new Dialog(itemEditor.context);
        View innerContent = DialogHelper.createDialogView(innerDialog,1, R.layout.dialog_info_yes_no, R.id.body);

        // ViewUtils puts the delete question into the body view and returns the inner dialog's Yes
        // view, found by its id.
        TextView textViewYes = (TextView) ViewUtils.setTextAndFindView(itemEditor.context, R.string.io_setting_delete_question, (TextView) innerContent, innerDialog, R.id.TV_YES);
        TextView textViewNo = innerDialog.findViewById(R.id.TV_NO);

        textViewYes.setOnClickListener(new DeleteConfirmClickListener(this, innerDialog));

        textViewNo.setOnClickListener(new DeleteCancelClickListener(innerDialog));

        innerDialog.show();
    }
}
