/*
 * Handles a tap on the delete-all icon of the program dialog. If the owning timer view has any
 * schedule entries, it opens a yes/no dialog. The yes button goes to DeleteAllConfirmListener,
 * which is given this listener and the dialog; the no button only dismisses the dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;

public final class DeleteAllClickListener implements View.OnClickListener {
    public final ProgramTimerView owner;
    public final ListView listView;

    public DeleteAllClickListener(ProgramTimerView owner, ListView listView) {
        this.owner = owner;
        this.listView = listView;
    }

    @Override
    public void onClick(View view) {
        ProgramTimerView pt = owner;
        // An empty schedule list has nothing to delete, so no confirmation dialog is shown.
        if (pt.entry.items.size() == 0) return;
        final Dialog confirmDialog = new Dialog(pt.context);
        TextView message = (TextView) DialogHelper.initDialog(confirmDialog,
                Window.FEATURE_NO_TITLE, R.layout.dialog_info_yes_no, R.id.body);
        message.setText(pt.resources.getString(R.string.prog_time_delete_all_program));
        TextView yesButton = (TextView) confirmDialog.findViewById(R.id.TV_YES);
        TextView noButton = (TextView) confirmDialog.findViewById(R.id.TV_NO);
        // The confirm listener reads owner and listView back through this listener, so both fields
        // must be set before it runs.
        yesButton.setOnClickListener(new DeleteAllConfirmListener(this, confirmDialog));
        noButton.setOnClickListener(new DismissClickListener(confirmDialog));
        confirmDialog.show();
    }
}
