/*
 * Opens a yes/no confirmation on top of an editor dialog. Yes closes the confirmation, then the
 * editor, and then calls onAttach on the widget when one was supplied. No closes only the
 * confirmation through CancelDeleteDialogListener.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.HmiWidget;
import unnamed.ViewUtils;

public final class DeleteCallbackListener implements View.OnClickListener {
    public final ItemEditor owner;
    public final Dialog dialog;
    public final HmiWidget item;

    public DeleteCallbackListener(ItemEditor owner, Dialog dialog, HmiWidget item) {
        this.owner = owner;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        final Dialog dialogDel = new Dialog(owner.context);
        Dialog dlg = dialogDel;
        TextView body = (TextView) DialogHelper.inflateInfo(dlg, 1, R.layout.dialog_info_yes_no, R.id.body);
        // Sets the delete question on the body and returns the Yes view.
        TextView butYes = (TextView) ViewUtils.setTextAndFindView(owner.context, R.string.io_setting_delete_question, body, dlg, R.id.TV_YES);
        TextView butNo = (TextView) dialogDel.findViewById(R.id.TV_NO);
        butYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dialogDel.dismiss();
                dialog.dismiss();
                // With a null widget, Yes only closes the two dialogs.
                if (item != null) {
                    item.onAttach();
                }
            }
        });
        butNo.setOnClickListener(new CancelDeleteDialogListener(dialogDel));
        dialogDel.show();
    }
}
