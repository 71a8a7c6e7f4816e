/*
 * Opens a yes/no question dialog over an existing editor dialog when clicked. The yes answer goes
 * to ConfirmDeleteLogicalGateYesListener, which uses this object's dialog and logicalGateView
 * fields to close the outer dialog and call onAttach on the view. The no answer only closes the
 * question.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.LogicalGateView;
import unnamed.ViewUtils;

public final class DeleteLogicalGateClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final LogicalGateView logicalGateView;
    public final ItemEditor itemEditor;

    public DeleteLogicalGateClickListener(final ItemEditor itemEditor, final Dialog androidDialog, final LogicalGateView view) {
        this.itemEditor = itemEditor;
        dialog = androidDialog;
        logicalGateView = view;
    }

    @Override
    public void onClick(View v) {

        // A new dialog is built on each click, so each pair of answer listeners is bound to its
        // own question.
        Dialog mdialog = new Dialog(itemEditor.context);
        TextView group = (TextView) DialogHelper.inflateDialogView(mdialog, 1, R.layout.dialog_info_yes_no, R.id.body);
        TextView answer1 = (TextView) ViewUtils.setTextAndFindView(itemEditor.context, R.string.io_setting_delete_question, group, mdialog, R.id.TV_YES);
        TextView answer2 = (TextView) mdialog.findViewById(R.id.TV_NO);
        // Passing this lets the yes listener reach the outer dialog and the view stored here.
        answer1.setOnClickListener(new ConfirmDeleteLogicalGateYesListener(this, mdialog));
        answer2.setOnClickListener(new DismissLogicalGateDialogListener(mdialog));
        mdialog.show();
    }
}
