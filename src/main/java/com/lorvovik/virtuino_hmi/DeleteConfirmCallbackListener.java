/*
 * Asks for confirmation before a delete on a ProgramTimerView. A click opens a yes/no dialog whose
 * Yes handler closes both this confirmation and the stored parent dialog and then notifies the
 * timer view. No closes only the confirmation.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.ViewUtils;

public final class DeleteConfirmCallbackListener implements View.OnClickListener {
    public final ItemEditor editor;
    /**
     * Parent editor dialog that the Yes handler also dismisses.
     */
    public final Dialog dialog;
    public final ProgramTimerView timerView;

    public DeleteConfirmCallbackListener(ItemEditor editor, Dialog dialog, ProgramTimerView timerView) {
        this.editor = editor;
        this.dialog = dialog;
        this.timerView = timerView;
    }

    @Override
    public final void onClick(View view) {
        // This local dialog shadows the field: it is the yes/no confirmation, not the parent.
        Dialog dialog = new Dialog(editor.context);
        TextView bodyView = (TextView) DialogHelper.setContentAndFindView(dialog, 1, R.layout.dialog_info_yes_no, R.id.body);
        TextView yesView = (TextView) ViewUtils.setTextAndFindView(editor.context, R.string.io_setting_delete_question, bodyView, dialog, R.id.TV_YES);
        TextView noView = (TextView) dialog.findViewById(R.id.TV_NO);
        yesView.setOnClickListener(new DeleteConfirmCallbackYesListener(this, dialog));
        noView.setOnClickListener(new DialogDismissCallbackListener(dialog));
        dialog.show();
    }
}
