/*
 * Carries out a confirmed delete-all. It clears the timer's schedule list in memory, refreshes the
 * list view, writes the empty list to the database and recomputes the pending entry before closing
 * the confirmation dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.BaseAdapter;

import unnamed.ChartSettings;

public final class DeleteAllConfirmListener implements View.OnClickListener {
    public final DeleteAllClickListener listener;
    public final Dialog dialog;

    public DeleteAllConfirmListener(DeleteAllClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        DeleteAllClickListener l = listener;
        ProgramTimerView pt = l.owner;
        pt.entry.items.clear();
        ((BaseAdapter) l.listView.getAdapter()).notifyDataSetChanged();
        ClassDatabase db = pt.io;
        ChartSettings entry = pt.entry;
        db.updateProgTimerItems(entry.index, entry.items);
        // With the list now empty, nextEntryOf returns null, so no event stays pending.
        pt.nextTimeToCheckClassItem = ProgramTimerView.nextEntryOf(pt);
        dialog.dismiss();
    }
}
