/*
 * Shows a yes/no question about deleting the setting edited in the owner's dialog. Yes closes the
 * question and the editor dialog, then calls onAttach on the given HmiWidget; no closes just the
 * question.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.HmiWidget;
import unnamed.ViewUtils;

public final class DeleteConfirmListener implements View.OnClickListener {
   public final ItemEditor owner;
   public final Dialog dialog;
   public final HmiWidget deleteCallback;

   public DeleteConfirmListener(ItemEditor itemEditor, Dialog dialogBox, HmiWidget callback) {
      this.owner = itemEditor;
      this.dialog = dialogBox;
      this.deleteCallback = callback;
   }

   @Override
   public final void onClick(View view) {
      // The dialog is built anew on each tap with the editor's context, so no confirmation state
      // survives between taps.
      Dialog confirmDialog = new Dialog(owner.context);
      TextView bodyText = (TextView) DialogHelper.setContentAndFind(confirmDialog, 1, R.layout.dialog_info_yes_no, R.id.body);
      ViewUtils.setTextAndFindView(owner.context, R.string.io_setting_delete_question, bodyText, confirmDialog, R.id.TV_YES).
              setOnClickListener(new View.OnClickListener() {
                 @Override
                 public final void onClick(View yesView) {
                    // The order matters for the caller: the editor dialog is already gone when the
                    // widget callback runs.
                    confirmDialog.dismiss();
                    DeleteConfirmListener listener = DeleteConfirmListener.this;
                    listener.dialog.dismiss();
                    HmiWidget callback = listener.deleteCallback;
                    // A null widget is allowed and makes yes a plain close of both dialogs.
                    if (callback != null) {
                       callback.onAttach();
                    }

                 }
              });
      confirmDialog.findViewById(R.id.TV_NO).setOnClickListener(new DialogDismissListener2(confirmDialog));
      confirmDialog.show();
   }
}
