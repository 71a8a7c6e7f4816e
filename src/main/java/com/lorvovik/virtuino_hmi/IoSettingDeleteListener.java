/*
 * Asks the user to confirm deleting an IO setting before the item editor's properties dialog is
 * closed. Each click builds a new yes/no dialog. Yes closes both dialogs, clears owner.changed and
 * then calls the HmiWidget's onAttach when one was given. No closes only the confirmation. Yes
 * itself changes nothing but the two dialogs and that flag.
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

public final class IoSettingDeleteListener implements View.OnClickListener {
    public final ItemEditor owner;
    public final Dialog dialog;
    public final HmiWidget callback;

    public IoSettingDeleteListener(ItemEditor itemEditor, Dialog propertiesDialog, HmiWidget selectedObject) {
        this.owner = itemEditor;
        this.dialog = propertiesDialog;
        this.callback = selectedObject;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.owner.context;
        // This local confirmation dialog hides the field of the same name, so the Yes handler
        // reaches the properties dialog through IoSettingDeleteListener.this.dialog.
        Dialog dialog = new Dialog(context);
        TextView message = (TextView) DialogHelper.setupDialogLayout(dialog, 1, R.layout.dialog_info_yes_no, R.id.body);
        TextView yesButton = (TextView) ViewUtils.setTextAndFindView(context, R.string.io_setting_delete_question, message, dialog, R.id.TV_YES);
        TextView noButton = (TextView) dialog.findViewById(R.id.TV_NO);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
                IoSettingDeleteListener.this.dialog.dismiss();
                // The flag is cleared before onAttach runs, so the callback already sees the
                // editor as unchanged.
                IoSettingDeleteListener.this.owner.changed = false;
                if (IoSettingDeleteListener.this.callback != null) {
                    IoSettingDeleteListener.this.callback.onAttach();
                }
            }
        });
        noButton.setOnClickListener(new DeleteDialogDismissListener(dialog));
        dialog.show();
    }
}
