/*
 * Deletes one time entry of a program timer after confirmation. A click shows a yes/no dialog
 * naming the entry's time. Yes removes the entry at index from timerView.settings.items and saves
 * the list through its database. It then rebuilds the list for the selected day, redraws the timer
 * and closes both dialogs.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.WeekSchedule;

public final class DeleteTimeClickListener implements View.OnClickListener
{
    public final ProgramTimerView timerView;
    public final WeekSchedule schedule;
    /**
     * Position in settings.items, fixed when the listener is built.
     */
    public final int index;
    public final Spinner spinner;
    public final ListView listView;
    public final Dialog dialog;
    public DeleteTimeClickListener(ProgramTimerView timerView, WeekSchedule schedule, int index, Spinner spinner, ListView listView, Dialog dialog) {
        this.timerView = timerView;
        this.schedule = schedule;
        this.index = index;
        this.spinner = spinner;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        ProgramTimerView timer = timerView;
        Dialog infoDialog = new Dialog(timer.context);
        TextView TV_body = (TextView) DialogHelper.setContentLayout(infoDialog, 1, R.layout.dialog_info_yes_no, R.id.body);
        // Each part is zero-padded to two digits, followed by the delete question on a new line;
        // for example, hour 7, minute 5 and second 0 give 07:05:00.
        TV_body.setText(String.format("%02d", schedule.hour) + ":" + String.format("%02d", schedule.minute) + ":" + String.format("%02d", schedule.second)+"\n"+timer.resources.getString(R.string.prog_time_delete));
        TextView TV_yes = (TextView) infoDialog.findViewById(R.id.TV_YES);
        TextView TV_no = (TextView) infoDialog.findViewById(R.id.TV_NO);
        TV_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListView listView2 = listView;
                Spinner spinner3 = spinner;
                ProgramTimerView timer2 = timer;
                int timeIndex = index;
                boolean aboveMin = 0<=timeIndex;
                boolean belowMax = false;
                // Both bounds are tested. An index outside 0 to size minus one removes nothing,
                // but the dialogs still close afterwards.
                if (aboveMin & (belowMax = timeIndex<timer2.settings.items.size()))
                {
                    timer2.settings.items.remove(timeIndex);
                    // The list is saved right after removal so the stored items match what is
                    // shown.
                    timer2.database.saveItems(timer2.settings.index, timer2.settings.items);
                    int day = spinner3.getSelectedItemPosition();
                    // fall back to the first entry when the selected day is not enabled
                    if (day>0 && schedule.enabled[day-1]!=1) day = 0;
                    // For example, day 3 whose schedule.enabled[2] is not 1 falls back to 0, while
                    // a selected day of 0 is kept as it is.
                    spinner3.setSelection(day);
                    listView2.setAdapter(timer2.createAdapter(day));
                    BaseAdapter adp = (BaseAdapter) listView2.getAdapter();

                    adp.notifyDataSetChanged();
                    // Options are recomputed from the shortened list before invalidate, so the
                    // redraw uses the current entries.
                    timer2.cachedOptions = ProgramTimerView.computeOptions(timer2);
                    timer2.invalidate();

                }
                infoDialog.dismiss();
                dialog.dismiss();
            }
        });
        TV_no.setOnClickListener(new CancelDialogClickListener(infoDialog));
        infoDialog.show();
    }
}
