/*
 * Click handler for the delete button of the row edit dialog that builds and shows a yes/no
 * confirmation dialog. The YES button gets a ConfirmDeleteListener that holds this handler, so it
 * can later dismiss the edit dialog and reach the owning ValueTableDialog's listener. The NO
 * button only closes the confirmation.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;

public final class DeleteRowClickListener implements View.OnClickListener {
    public final ValueTableDialog owner;
    public final Context context;
    public final Dialog dialog;

    public DeleteRowClickListener(ValueTableDialog owner, Context context, Dialog dialog) {
        this.owner = owner;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        final Dialog dialog_yes_no = new Dialog(context);
        final TextView title_tv = (TextView) DialogHelper.inflateAndFindView(dialog_yes_no, 1, R.layout.dialog_info_yes_no, R.id.body);
        // The row number is shown 1-based, so rowIndex 2 gives a title ending in " 3?".
        title_tv.setText(context.getResources().getString(R.string.value_table_delete_row) + " " + (owner.rowIndex + 1) + "?");

        final TextView YES = dialog_yes_no.findViewById(R.id.TV_YES);
        final TextView NO = dialog_yes_no.findViewById(R.id.TV_NO);
        YES.setOnClickListener(new ConfirmDeleteListener(this, dialog_yes_no));
        NO.setOnClickListener(new DismissDialogListener(dialog_yes_no));
        dialog_yes_no.show();
    }
}
