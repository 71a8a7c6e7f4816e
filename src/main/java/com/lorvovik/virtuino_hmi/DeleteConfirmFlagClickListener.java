/*
 * Asks for confirmation before a delete on a RecorderWidgetView. A click opens a yes/no dialog:
 * Yes closes this confirmation and the stored parent dialog, clears ActivityMain.runFlag and calls
 * onAttach on the widget. No closes only the confirmation.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.RecorderWidgetView;
import unnamed.ViewUtils;

public final class DeleteConfirmFlagClickListener implements View.OnClickListener {
    public final ItemEditor editor;
    public final Dialog dialog;
    /**
     * May be null; the Yes handler then stops after clearing the flag.
     */
    public final RecorderWidgetView widget;

    public DeleteConfirmFlagClickListener(ItemEditor editor, Dialog dialog, RecorderWidgetView widget) {
        this.editor = editor;
        this.dialog = dialog;
        this.widget = widget;
    }

    @Override
    public final void onClick(View view) {
        // This local dialog shadows the field: it is the confirmation, and the field keeps the
        // parent dialog.
        Dialog dialog = new Dialog(this.editor.context);
        TextView bodyView = (TextView) DialogHelper.setContentAndFindView(dialog, 1, R.layout.dialog_info_yes_no, R.id.body);
        TextView yesView = (TextView) ViewUtils.setTextAndFindView(this.editor.context, R.string.io_setting_delete_question, bodyView, dialog, R.id.TV_YES);
        TextView noView = (TextView) dialog.findViewById(R.id.TV_NO);
        yesView.setOnClickListener(new DeleteConfirmFlagYesListener(this, dialog));
        noView.setOnClickListener(new DialogDismissFlagListener(dialog));
        dialog.show();
    }
}
