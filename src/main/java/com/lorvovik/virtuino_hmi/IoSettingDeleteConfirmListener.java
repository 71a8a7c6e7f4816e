/*
 * On a click, asks the user to confirm deleting an I/O setting by showing a yes/no dialog on top
 * of the item editor's dialog. Confirming dismisses both dialogs and then notifies the optional
 * widget through onAttach. Declining dismisses only the confirmation, so the editor can still be
 * used.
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

public final class IoSettingDeleteConfirmListener implements View.OnClickListener {
    public final Dialog dialog;
    public final HmiWidget listener;
    public final ItemEditor owner;

    public IoSettingDeleteConfirmListener(ItemEditor itemEditor, Dialog dialog, HmiWidget hmiWidget) {
        this.owner = itemEditor;
        this.dialog = dialog;
        this.listener = hmiWidget;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.owner.context;
        final Dialog confirmDialog = new Dialog(context);
        // setupDialog prepares the confirmation with the yes/no layout; its returned view and the
        // question string are passed to setTextAndFindView, whose result becomes the Yes button.
        final View viewFindViewById = (TextView) ViewUtils.setTextAndFindView(context, R.string.io_setting_delete_question,
                (TextView) DialogHelper.setupDialog(confirmDialog, 1, R.layout.dialog_info_yes_no, R.id.body), confirmDialog, R.id.TV_YES);
        View viewFindViewById2 = (TextView) confirmDialog.findViewById(R.id.TV_NO);
        viewFindViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                confirmDialog.dismiss();
                IoSettingDeleteConfirmListener.this.dialog.dismiss();
                HmiWidget hmiWidget = IoSettingDeleteConfirmListener.this.listener;
                // With no widget passed to the constructor, a confirmed delete just closes the two
                // dialogs.
                if (hmiWidget != null) {
                    hmiWidget.onAttach();
                }
            }
        });
        viewFindViewById2.setOnClickListener(new DismissDialogOnClickListener(confirmDialog));
        confirmDialog.show();
    }
}
