/*
 * Asks for confirmation before an item editor's delete goes ahead. Each click builds a new
 * no-title yes/no dialog showing the delete question. Yes closes both the confirmation dialog and
 * the editor's dialog, sets the editor's removed flag to false and calls onAttach on the widget if
 * one was given. No only closes the confirmation dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.HmiWidget;
import unnamed.ViewUtils;

public final class DeleteConfirmClickListener2 implements View.OnClickListener{

    public final ItemEditor owner;
    public final Dialog dialog;
    public final HmiWidget  callback;
    public DeleteConfirmClickListener2(ItemEditor owner,Dialog dialog,HmiWidget callback){
        this.owner=owner;
        this.dialog=dialog;
        this.callback=callback;

    }
    @Override
    public final void onClick(View view) {
        final Context context = owner.context;
        final Dialog confirmDialog = new Dialog(context);
        TextView TvConfirm = (TextView) DialogHelper.setupDialog(confirmDialog, Window.FEATURE_NO_TITLE, R.layout.dialog_info_yes_no, R.id.body);
        TextView TVconfirm= (TextView) ViewUtils.setTextAndFind(context, R.string.io_setting_delete_question, TvConfirm, confirmDialog, R.id.TV_YES);
        TextView TVdontConfirm = (TextView) confirmDialog.findViewById(R.id.TV_NO);
        TVconfirm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                confirmDialog.dismiss();
                dialog.dismiss();
                owner.removed=false;
                // The callback may be null, and then closing the two dialogs and resetting the
                // flag is all that happens.
                if (callback!=null)
                    callback.onAttach();
            }

        });
        TVdontConfirm.setOnClickListener(new CancelDialogClickListener(confirmDialog));
        confirmDialog.show();
    }
}
