/*
 * Handles the delete button of the button-group editor. It asks a yes/no question naming the
 * one-based row, and the confirm and cancel listeners get this object and the question dialog so
 * they can close the right dialogs.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;

public final class DeleteRowClickListener implements View.OnClickListener
{
    /**
     * Editor whose index is shown in the question and whose listener receives -1 and null on Yes.
     */
    public final ButtonGroupItemDialog outer;
    public final Context context;
    public final Dialog dialog;
    public DeleteRowClickListener(ButtonGroupItemDialog outer, Context context, Dialog dialog) {
        this.outer = outer;
        this.context = context;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View v) {
        final Dialog d = new Dialog(context);
        TextView body = (TextView) DialogHelper.inflateInfo(d, 1, R.layout.dialog_info_yes_no, R.id.body);
        // One-based row in the text: index 4 gives the value_table_delete_row text followed by "
        // 5?".
        String str = context.getResources().getString(R.string.value_table_delete_row) + " " + (outer.index + 1) + "?";
        body.setText(str);
        TextView butYes = (TextView) d.findViewById(R.id.TV_YES);
        TextView butNo = (TextView) d.findViewById(R.id.TV_NO);
        // Passes this object so Yes can also dismiss the editor dialog stored here.
        butYes.setOnClickListener(new ConfirmDeleteRowListener(DeleteRowClickListener.this,d));
        butNo.setOnClickListener(new CancelDeleteRowListener(d));
        d.show();
    }
 }
