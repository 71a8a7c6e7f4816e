/*
 * A click opens a yes/no confirmation in a new dialog on the owner's context. Yes closes the
 * confirmation, then the dialog held here, then calls onAttach on the callback when one was given.
 * No closes only the confirmation and leaves the held dialog open.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.HmiWidget;
import unnamed.ViewUtils;

public final class DeleteClickListener implements View.OnClickListener {
    public final ItemEditor owner;
    public final Dialog dialog;
    public final HmiWidget callback;

    public DeleteClickListener(ItemEditor owner, Dialog dialog, HmiWidget callback) {
        this.owner = owner;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {

        final Dialog dialogBody = new Dialog(owner.context);
        // The nested helpers fill the new dialog's body with the yes/no layout and the delete
        // question, and the view they return becomes the Yes button.
        TextView dialogButtonYes = (TextView) ViewUtils.setTextAndFindView(owner.context,R.string.io_setting_delete_question, (TextView) DialogHelper.inflateBody(dialogBody, 1, R.layout.dialog_info_yes_no, R.id.body), dialogBody,R.id.TV_YES);
        final TextView dialogButtonNo = (TextView) dialogBody.findViewById(R.id.TV_NO);
        dialogButtonYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View vv) {
                dialogBody.dismiss();

                dialog.dismiss();
                if (callback != null) {
                    callback.onAttach();
                }
            }
        });
        v=dialogButtonNo;
        v.setOnClickListener(new CancelClickListener(dialogBody));
        dialogBody.show();
    }
}
