/*
 * Handles a click on a delete control in an item editor by opening a second yes/no dialog over the
 * editor's own dialog. Yes closes the confirmation, then the editor dialog, and then calls
 * onAttach on the given widget when one was supplied. No closes only the confirmation and leaves
 * the editor open. The editor supplies the Context for the new dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.HmiWidget;
import unnamed.ViewUtils;

public final class IoSettingDeleteClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final HmiWidget listener;
    public final ItemEditor owner;

    public IoSettingDeleteClickListener(ItemEditor itemEditor, Dialog dialog, HmiWidget hmiWidget) {
        this.owner = itemEditor;
        this.dialog = dialog;
        this.listener = hmiWidget;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.owner.context;
        final Dialog confirmDialog = new Dialog(context);
        // The body view returned by setupDialog goes, with the delete-question string, to
        // setTextAndFindView, and its result is used as the Yes button (TV_YES) below.
        final View viewFindViewById = (TextView) ViewUtils.setTextAndFindView(context, R.string.io_setting_delete_question,
                (TextView) DialogHelper.setupDialog(confirmDialog, 1, R.layout.dialog_info_yes_no, R.id.body), confirmDialog, R.id.TV_YES);
        View viewFindViewById2 = (TextView) confirmDialog.findViewById(R.id.TV_NO);
        viewFindViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                // The confirmation closes before the editor dialog, so neither stays on screen
                // after a Yes.
                confirmDialog.dismiss();
                IoSettingDeleteClickListener.this.dialog.dismiss();
                HmiWidget hmiWidget = IoSettingDeleteClickListener.this.listener;
                // The widget may be null; confirming then only closes both dialogs.
                if (hmiWidget != null) {
                    hmiWidget.onAttach();
                }
            }
        });
        viewFindViewById2.setOnClickListener(new DismissDialogClickListener(confirmDialog));
        confirmDialog.show();
    }
}
