/*
 * Handles the delete button for one time entry of a weekly program in ProgramEditor. A click opens
 * a confirmation that shows the entry's time. Yes removes the entry at position from
 * page.programItems, rebuilds the list adapter for a chosen index and reports that index through
 * the callback. If the page's dialog is already marked dirty, Yes only shows a message and closes,
 * removing nothing. Both dialogs close after Yes, while No closes only the confirmation.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.WeekSchedule;

public final class ScheduleItemClickListener implements View.OnClickListener {
    public final ProgramEditor page;
    public final WeekSchedule time;
    public final Dialog dialog;
    public final int position;
    public final int index;
    public final ListView listView;
    public final ProgramEditor.ValueCallback callback;

    public ScheduleItemClickListener(ProgramEditor activity, WeekSchedule program, Dialog timeDialog, int selectedIndex, int valueIndex, ListView list, ProgramEditor.ValueCallback valueCallback) {
        this.page = activity;
        this.time = program;
        this.dialog = timeDialog;
        this.position = selectedIndex;
        this.index = valueIndex;
        this.listView = list;
        this.callback = valueCallback;
    }

    @Override
    public final void onClick(View view) {
        Dialog confirmDialog = new Dialog(this.page.context);
        TextView infoText = (TextView) DialogHelper.setupDialogLayout(confirmDialog, 1, R.layout.dialog_info_yes_no, R.id.body);
        WeekSchedule program = this.time;
        // Each part is zero-padded to two digits: hour 7, minute 5, second 0 show as "07:05:00",
        // with the delete question on the next line.
        infoText.setText(String.format("%02d", program.hour) + ":" + String.format("%02d", program.minute) + ":" + String.format("%02d", program.second) + "\n" + this.page.resources.getString(R.string.prog_time_delete));
        TextView yesButton = (TextView) confirmDialog.findViewById(R.id.TV_YES);
        TextView noButton = (TextView) confirmDialog.findViewById(R.id.TV_NO);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // With pending changes on the page, nothing is removed; the user is told the
                // program was updated and both dialogs close.
                if (ScheduleItemClickListener.this.page.dialogDirty) {
                    AppUtils.showMessage(ScheduleItemClickListener.this.page.context, ScheduleItemClickListener.this.page.resources.getString(R.string.prog_updated));
                    confirmDialog.dismiss();
                    ScheduleItemClickListener.this.dialog.dismiss();
                    return;
                }
                // A position outside the list skips removal, the adapter rebuild and the callback,
                // so Yes then just closes both dialogs.
                if ((ScheduleItemClickListener.this.position >= 0) & (ScheduleItemClickListener.this.position < ScheduleItemClickListener.this.page.programItems.size())) {
                    ScheduleItemClickListener.this.page.programItems.remove(ScheduleItemClickListener.this.position);
                    // Marks the page as edited so the removal counts as an unsaved change.
                    ScheduleItemClickListener.this.page.editing = true;
                    // Keep the current index only if the previous entry is flagged; otherwise fall back to 0
                    int nextIndex = ScheduleItemClickListener.this.index;
                    // The index > 0 test keeps days[index - 1] in bounds, and index 0 always
                    // stays 0.
                    if (ScheduleItemClickListener.this.index > 0 && ScheduleItemClickListener.this.time.days[ScheduleItemClickListener.this.index - 1] != 1) {
                        nextIndex = 0;
                    }
                    // A new adapter is built so the list drops the removed row, and the callback
                    // gets the same index the adapter was built with.
                    ScheduleItemClickListener.this.listView.setAdapter(ScheduleItemClickListener.this.page.createAdapter(nextIndex));
                    ScheduleItemClickListener.this.callback.onSelected(nextIndex);
                }
                confirmDialog.dismiss();
                ScheduleItemClickListener.this.dialog.dismiss();
            }
        });
        // No closes only the confirmation and leaves the time dialog open.
        noButton.setOnClickListener(new TimeDialogDismissListener(confirmDialog));
        confirmDialog.show();
    }
}
