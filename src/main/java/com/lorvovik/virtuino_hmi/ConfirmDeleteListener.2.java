/*
 * Opens a yes/no question over an item editor dialog. Yes closes both dialogs and then calls
 * onAttach on the supplied TimerView; no closes only the question and leaves the editor dialog and
 * the callback untouched.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.TimerView;
import unnamed.ViewUtils;

public final class ConfirmDeleteListener implements View.OnClickListener {
   public final ItemEditor owner;
   public final Dialog dialog;
   public final TimerView deleteCallback;

   public ConfirmDeleteListener(ItemEditor itemEditor, Dialog dialogBox, TimerView callback) {
      this.owner = itemEditor;
      this.dialog = dialogBox;
      this.deleteCallback = callback;
   }

   @Override
   public final void onClick(View view) {
      // A fresh confirmation dialog is built on every tap, using the editor's context.
      Dialog confirmDialog = new Dialog(this.owner.context);
      TextView bodyText = (TextView) DialogHelper.setContentAndFind(confirmDialog, 1, R.layout.dialog_info_yes_no, R.id.body);
      View yesButton = ViewUtils.setTextAndFindView(
              this.owner.context, R.string.io_setting_delete_question, bodyText, confirmDialog, R.id.TV_YES
      );

      yesButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            // Both dialogs are dismissed before the callback runs, so onAttach sees the editor
            // already closed.
            confirmDialog.dismiss();
            ConfirmDeleteListener parent = ConfirmDeleteListener.this;
            parent.dialog.dismiss();
            // The callback is optional; with null, yes just closes the two dialogs.
            if (parent.deleteCallback != null) {
               parent.deleteCallback.onAttach();
            }
         }
      });

      View noButton = confirmDialog.findViewById(R.id.TV_NO);
      noButton.setOnClickListener(new DialogDismissListener3(confirmDialog));
      confirmDialog.show();
   }

}
