/*
 * Opens a yes/no confirmation over an editor dialog. Yes closes the confirmation and then the
 * editor, and finally calls onAttach on the given widget if there is one. No closes only the
 * confirmation through DismissDialogListener.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.HmiWidget;
import unnamed.ViewUtils;

public final class ConfirmDeleteClickListener implements View.OnClickListener {
    public final ItemEditor owner;
    public final Dialog dialog;
    public final HmiWidget item;

    public ConfirmDeleteClickListener(ItemEditor owner, Dialog dialog, HmiWidget item) {
        this.owner = owner;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // A new dialog is built on each click, so repeated taps can stack confirmations.
        final Dialog dialogDel = new Dialog(owner.context);
        Dialog dlg = dialogDel;
        TextView body = (TextView) DialogHelper.inflateInfo(dlg, 1, R.layout.dialog_info_yes_no, R.id.body);
        // Puts the delete question into the body and returns the Yes view used below.
        TextView butYes = (TextView) ViewUtils.setTextAndFindView(owner.context, R.string.io_setting_delete_question, body, dlg, R.id.TV_YES);
        TextView butNo = (TextView) dialogDel.findViewById(R.id.TV_NO);
        butYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dialogDel.dismiss();
                dialog.dismiss();
                // A null widget is allowed. In that case Yes only closes the two dialogs.
                if (item != null) {
                    item.onAttach();
                }
            }
        });
        butNo.setOnClickListener(new DismissDialogListener(dialogDel));
        dialogDel.show();
    }
}
