/*
 * Opens a yes/no confirmation over an editor dialog. On Yes it closes both dialogs and clears the
 * owner's deleteFlag, then calls onAttach on the widget if one was given. No closes only the
 * confirmation.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.HmiWidget;
import unnamed.ViewUtils;

public final class DeleteFlagClearListener implements View.OnClickListener {
    public final ItemEditor owner;
    public final Dialog dialog;
    public final HmiWidget item;

    public DeleteFlagClearListener(ItemEditor owner, Dialog dialog, HmiWidget item) {
        this.owner = owner;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        final Dialog dialogDel = new Dialog(owner.context);
        Dialog dlg = dialogDel;
        TextView body = (TextView) DialogHelper.inflateInfo(dlg, 1, R.layout.dialog_info_yes_no, R.id.body);
        // Puts the delete question on the body and returns the Yes view.
        TextView butYes = (TextView) ViewUtils.setTextAndFindView(owner.context, R.string.io_setting_delete_question, body, dlg, R.id.TV_YES);
        TextView butNo = (TextView) dialogDel.findViewById(R.id.TV_NO);
        butYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dialogDel.dismiss();
                dialog.dismiss();
                // The flag is cleared before onAttach runs, so onAttach sees deleteFlag as false.
                owner.deleteFlag = false;
                if (item != null) {
                    item.onAttach();
                }
            }
        });
        butNo.setOnClickListener(new CancelDismissListener(dialogDel));
        dialogDel.show();
    }
}
