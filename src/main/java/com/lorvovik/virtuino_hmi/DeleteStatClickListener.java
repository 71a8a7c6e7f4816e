/*
 * Deletes one stored statUnit sample once the user confirms in a ClassSelectorYesNo prompt, then
 * refreshes the activity's list and filter info. The confirmation callback runs later, so the
 * activity, sample, index and dialog captured at construction must still match the list when it
 * fires.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.BaseAdapter;

import com.lorvovik.virtuino.R;

import unnamed.MessageHelper;

/**
 * After confirmation, deletes the statUnit row for sample.ID and removes the entry at index from
 * the activity's list.
 */
public final class DeleteStatClickListener implements View.OnClickListener {
    public final ActivityValueViewer activity;
    public final ClassStatUnit sample;
    public final int index;
    public final Dialog dialog;

    public DeleteStatClickListener(ActivityValueViewer activity, ClassStatUnit sample, int index, Dialog dialog) {
        this.activity = activity;
        this.sample = sample;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        new ClassSelectorYesNo(activity, activity.resources.getString(R.string.fileViewer_delete_value_intro), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
            @Override
            public final void onSelect(int result) {
                ActivityValueViewer activity = DeleteStatClickListener.this.activity;
                // Only result 100 deletes. Any other answer just closes the dialog below.
                if (result == 100) {
                    SQLiteDatabase db = activity.dbHelper.getWritableDatabase();
                    String query = MessageHelper.concatWithInt(DeleteStatClickListener.this.sample.ID, "DELETE FROM statUnit where ID='", "'");
                    try {
                        // SQL errors are swallowed, so the row is still removed from the list even
                        // if the DELETE failed.
                        db.execSQL(query);
                    } catch (Exception ignored) {
                    }
                    db.close();

                    // Removal is by position, so index must still point at this sample when the
                    // user answers.
                    activity.values.remove(DeleteStatClickListener.this.index);
                    ((BaseAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
                    activity.updateFilterInfo();
                }
                // Runs on every answer, so the dialog closes whether or not anything was deleted.
                DeleteStatClickListener.this.dialog.dismiss();
            }
        });
    }
}
