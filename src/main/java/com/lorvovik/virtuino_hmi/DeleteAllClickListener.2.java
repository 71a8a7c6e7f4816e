/*
 * Handles a delete-all button in the program editor. An empty program list is ignored. Otherwise
 * dialogDirty is cleared and a yes/no confirmation dialog is shown. On Yes, if dialogDirty has
 * turned true meanwhile, an info message appears and nothing is deleted. If not, every item is
 * cleared, the empty view is shown, editing is set and the list adapter is refreshed.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;
import unnamed.DialogHelper;

public final class DeleteAllClickListener implements View.OnClickListener {

    public final ProgramEditor programEditor;
    public final TextView emptyView;
    public final ListView listView;

    public DeleteAllClickListener(ListView listView, TextView emptyView, ProgramEditor programEditor) {
        this.programEditor = programEditor;
        this.emptyView = emptyView;
        this.listView = listView;
    }

    @Override
    public final void onClick(View v) {
        // Nothing to delete, so no confirmation is shown.
        if (programEditor.programItems.size() == 0) {
            return;
        }
        // Cleared before the dialog opens so that Yes sees true only if something sets the flag
        // while the dialog is up.
        programEditor.dialogDirty = false;
        final Dialog dialog = new Dialog(programEditor.context);
        TextView message = (TextView) DialogHelper.setContentAndFindView(dialog, 1, R.layout.dialog_info_yes_no, R.id.body);
        message.setText(programEditor.resources.getString(R.string.prog_time_delete_all_program));
        TextView yes = (TextView) dialog.findViewById(R.id.TV_YES);
        TextView no = (TextView) dialog.findViewById(R.id.TV_NO);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A change flagged while the dialog was open blocks the delete; the user is told
                // and the dialog just closes.
                if (programEditor.dialogDirty) {
                    String dirtyMessage = programEditor.resources.getString(R.string.prog_updated);
                    AppUtils.showInfo(programEditor.context, dirtyMessage);
                    dialog.dismiss();
                } else {
                    // Clearing in place keeps the same list object the adapter uses, so
                    // notifyDataSetChanged below reflects the empty list.
                    programEditor.programItems.clear();
                    emptyView.setVisibility(View.VISIBLE);
                    programEditor.editing = true;
                    // The adapter must be a BaseAdapter, or this cast throws.
                    BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        });
        no.setOnClickListener(new CancelDialogClickListener(dialog));
        dialog.show();
    }
}
