/*
 * Each tap opens a picker preset to the stored time; on confirm the WeekSchedule fields change in
 * place, so any holder of that object sees the new time without a separate save step.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.TextView;

import unnamed.WeekSchedule;

/* TimeOfDayClickListener — opens a time-picker dialog and writes the
 * picked hour/minute/second back into the WeekSchedule model and the
 * TextView that displays the time. */
public final class TimeOfDayClickListener implements View.OnClickListener {
    public final ProgramEditor owner;
    public final WeekSchedule time;
    public final TextView timeView;

    public TimeOfDayClickListener(ProgramEditor owner, WeekSchedule time, TextView timeView) {
        this.owner = owner;
        this.time = time;
        this.timeView = timeView;
    }

    @Override
    public void onClick(View arg0) {
        new TimePickerDialog2(owner.context, new TimePickerDialog2.OnTimeSetListener() {
            @Override
            public void onTimeSet(int startHour_, int startMin_, int startSecond_) {
                time.hour = startHour_;
                time.minute = startMin_;
                time.second = startSecond_;
                // Each part is zero-padded to two digits, so 7, 5 and 0 show as 07:05:00.
                timeView.setText(String.format("%02d", time.hour) + ":" + String.format("%02d", time.minute) + ":" + String.format("%02d", time.second));
            }
        },
        time.hour,
        time.minute, time.second).show();
    }
}
