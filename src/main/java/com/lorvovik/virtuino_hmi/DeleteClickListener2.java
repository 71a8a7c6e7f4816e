/*
 * Asks for confirmation before deleting an item being edited. Yes closes both the question dialog
 * and the editor dialog, then calls the widget's onAttach, which for DateConverterWidget deletes
 * its row and removes its view. No closes only the question dialog, leaving the editor open. A
 * null callback just closes both dialogs.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.HmiWidget;
import unnamed.ViewUtils;

public final class DeleteClickListener2 implements View.OnClickListener {
    public final ItemEditor owner;
    public final Dialog dialog;
    public final HmiWidget callback;

    public DeleteClickListener2(final ItemEditor owner, final Dialog dialog, final HmiWidget callback) {
        this.owner = owner; this.dialog = dialog; this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        // ask before deleting the item
        final Dialog areYouSureDialog = new Dialog(owner.context);
        final TextView yesButton = (TextView) ViewUtils.setTextAndFindView(owner.context, R.string.io_setting_delete_question, (TextView) DialogHelper.createBodyView(areYouSureDialog, 1, R.layout.dialog_info_yes_no, R.id.body), areYouSureDialog, R.id.TV_YES);
        final TextView noButton = areYouSureDialog.findViewById(R.id.TV_NO);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // delete item
                areYouSureDialog.dismiss();
                dialog.dismiss();
                if (callback != null) callback.onAttach();
            }
        });
        noButton.setOnClickListener(new DismissClickListener(areYouSureDialog));
        areYouSureDialog.show();
    }
}
