/*
 * Saves a weekly schedule entry edited in a dialog into the program editor's list. With position
 * -1 it appends the entry; otherwise it overwrites the entry at that position. Before saving it
 * checks that at least one day is selected and that no other entry has the same hour, minute and
 * second on a shared day. After a save the list is re-sorted by TIME_ORDER_COMPARATOR. The
 * editor's current time and editing flag are then updated, the dialog closes, and the callback
 * receives a day value.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.lorvovik.virtuino.R;

import java.util.Collections;

import unnamed.AppUtils;
import unnamed.WeekSchedule;

public final class ScheduleSaveListener implements View.OnClickListener {
    public final ProgramEditor screen;
    public final Dialog dialog;
    public final WeekSchedule entry;
    public final int position;
    public final int day;
    public final ProgramEditor.ValueCallback callback;

    public ScheduleSaveListener(ProgramEditor screen, Dialog dialog, final WeekSchedule entry, int position, final int day, ProgramEditor.ValueCallback callback) {
        this.screen = screen;
        this.dialog = dialog;
        this.entry = entry;
        this.position = position;
        this.day = day;
        this.callback = callback;
    }

    public final void onClick(View view) {
        Context context = screen.context;
        Resources resources = screen.resources;
        // While the editor's dialogDirty flag is set, an info message is shown and the dialog
        // closes without validating or saving the entry.
        if (screen.dialogDirty) {
            AppUtils.showInfo(context, resources.getString(R.string.prog_updated));
            this.dialog.dismiss();
        } else {
            boolean hasDay = false;
            int dayIndex = 0;
            // Scans days[0] through days[6] for a 1. An entry with no selected day is rejected,
            // and the dialog stays open for correction.
            while (dayIndex < 7) {
                if (entry.days[dayIndex] == 1) {
                    hasDay = true;
                    break;
                }
                dayIndex++;
            }
            if (!hasDay) {
                AppUtils.showError(context, resources.getString(R.string.prog_no_day));
            } else {
                if (position == -1) {
                    boolean conflict = false;
                    for (int i = 0; i < screen.programItems.size(); i++) {
                        WeekSchedule existing = (WeekSchedule) screen.programItems.get(i);
                        // A conflict is another entry with the same time that shares at least one
                        // selected day. For example, a new entry at 08:00:00 with days[2] set
                        // conflicts with an existing 08:00:00 entry that has days[2] and days[4]
                        // set. An entry at 08:00:01 would not conflict.
                        if (entry.hour == existing.hour & entry.minute == existing.minute & entry.second == existing.second) {
                            for (int day = 0; day < 7; day++) {
                                if (entry.days[day] == 1 & existing.days[day] == 1) {
                                    conflict = true;
                                }
                            }
                        }
                    }
                    if (conflict) {
                        AppUtils.showError(context, resources.getString(R.string.prog_time_exist));
                        return;
                    }
                    // The entry object itself becomes part of programItems, so later changes to it
                    // show up in the list.
                    screen.programItems.add(entry);
                    screen.hour = entry.hour;
                    screen.minute = entry.minute;
                    screen.second = entry.second;
                    Collections.sort(screen.programItems, ProgramEditor.TIME_ORDER_COMPARATOR);
                    int dayToSend = day;

                    // A positive day is kept only if the new entry includes days[day-1]. For
                    // example, day 3 with days[2] equal to 1 sends 3, while days[2] equal to 0
                    // sends 0.
                    if (dayToSend > 0) {
                        if (entry.days[dayToSend - 1] != 1) {
                            dayToSend = 0;
                        }
                    }
                    dialog.dismiss();
                    screen.editing = true;
                    callback.onSaved(dayToSend);
                } else {
                    boolean conflict = false;
                    for (int i = 0; i < screen.programItems.size(); i++) {
                        // The entry being edited is skipped, so it cannot conflict with its own
                        // earlier time.
                        if (i != position) {
                            WeekSchedule existing = (WeekSchedule) screen.programItems.get(i);
                            if (entry.hour == existing.hour & entry.minute == existing.minute & entry.second == existing.second) {
                                for (int day = 0; day < 7; day++) {
                                    if (entry.days[day] == 1 & existing.days[day] == 1) {
                                        conflict = true;
                                    }
                                }
                            }
                        }
                    }
                    if (conflict) {
                        AppUtils.showError(context, resources.getString(R.string.prog_time_exist));
                        return;
                    }
                    WeekSchedule existing = (WeekSchedule) screen.programItems.get(position);
                    // The stored object is updated in place instead of being replaced, and after
                    // this assignment it shares the days array with entry.
                    existing.days = entry.days;
                    existing.hour = entry.hour;
                    existing.minute = entry.minute;
                    existing.second = entry.second;
                    existing.extra = entry.extra;
                    screen.hour = entry.hour;
                    screen.minute = entry.minute;
                    screen.second = entry.second;
                    Collections.sort(screen.programItems, ProgramEditor.TIME_ORDER_COMPARATOR);
                    dialog.dismiss();
                    screen.editing = true;
                    // Editing an existing entry always reports day 0 to the callback.
                    callback.onSaved(0);
                }
            }
        }
    }
}
