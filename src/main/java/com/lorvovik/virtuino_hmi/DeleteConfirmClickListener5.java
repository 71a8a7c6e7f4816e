/*
 * Asks for confirmation before a delete on a ValueTableView. A click opens a yes/no dialog: Yes
 * closes this confirmation and the stored parent dialog, then calls onAttach on the table. No
 * closes only the confirmation.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.ValueTableView;
import unnamed.ViewUtils;

public final class DeleteConfirmClickListener5 implements View.OnClickListener {
    public final ItemEditor editor;
    public final Dialog dialog;
    /**
     * May be null; the Yes handler then skips the onAttach call.
     */
    public final ValueTableView valueTable;

    public DeleteConfirmClickListener5(ItemEditor editor, Dialog dialog, ValueTableView valueTable) {
        this.editor = editor;
        this.dialog = dialog;
        this.valueTable = valueTable;
    }

    @Override
    public final void onClick(View view) {
        // This local dialog shadows the field: it is the confirmation, while the field holds the
        // parent that Yes also closes.
        Dialog dialog = new Dialog(this.editor.context);
        TextView bodyView = (TextView) DialogHelper.setContentAndFindView(dialog, 1, R.layout.dialog_info_yes_no, R.id.body);
        TextView yesView = (TextView) ViewUtils.setTextAndFindView(this.editor.context, R.string.io_setting_delete_question, bodyView, dialog, R.id.TV_YES);
        TextView noView = (TextView) dialog.findViewById(R.id.TV_NO);
        yesView.setOnClickListener(new DeleteConfirmYesListener(this, dialog));
        noView.setOnClickListener(new DialogDismissListener(dialog));
        dialog.show();
    }
}
