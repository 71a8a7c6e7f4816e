/*
 * Toggles one weekday of a WeekSchedule when its day view is clicked and repaints that view to
 * match. One listener serves seven TextViews: onClick maps the clicked id TV_week_day_1 through
 * TV_week_day_7 to weekDays index 0 through 6, flips that entry, and sets the matching dayView
 * background to the enable or disable border drawable. The schedule array is changed in place, so
 * any holder of the same WeekSchedule sees the new state at once.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.WeekSchedule;

public final class WeekDayClickListener implements View.OnClickListener {
    /**
     * Its weekDays array needs at least seven entries, since the last branch writes index 6.
     */
    public final WeekSchedule schedule;
    /**
     * dayView1 to dayView7 must be the views with ids TV_week_day_1 to TV_week_day_7 in that
     * order, because each branch repaints a fixed field.
     */
    public final TextView dayView1;
    public final TextView dayView2;
    public final TextView dayView3;
    public final TextView dayView4;
    public final TextView dayView5;
    public final TextView dayView6;
    public final TextView dayView7;

    public WeekDayClickListener(WeekSchedule schedule, TextView dayView1, TextView dayView2, TextView dayView3, TextView dayView4, TextView dayView5, TextView dayView6, TextView dayView7) {
        this.schedule = schedule;
        this.dayView1 = dayView1;
        this.dayView2 = dayView2;
        this.dayView3 = dayView3;
        this.dayView4 = dayView4;
        this.dayView5 = dayView5;
        this.dayView6 = dayView6;
        this.dayView7 = dayView7;
    }

    @Override
    public final void onClick(View v) {
        // Only the first matching id runs, and a click from any other view changes nothing. The
        // toggle treats 1 as on and every other value as off, so a stored 2 becomes 1 on the first
        // click.
        if(v.getId() == R.id.TV_week_day_1){
            if (schedule.weekDays[0] == 1)
                schedule.weekDays[0] = 0;
            else
                schedule.weekDays[0] = 1;


            // The background follows the new value: a day that was 1 is now 0 and shows the
            // disable border.
            if (schedule.weekDays[0] == 0) dayView1.setBackgroundResource(R.drawable.border_background_disable);
            else  dayView1.setBackgroundResource(R.drawable.border_background_enable);
        }
        else if(v.getId() == R.id.TV_week_day_2){
            if (schedule.weekDays[1] == 1)
                schedule.weekDays[1] = 0;
            else
                schedule.weekDays[1] = 1;


            if (schedule.weekDays[1] == 0) dayView2.setBackgroundResource(R.drawable.border_background_disable);
            else  dayView2.setBackgroundResource(R.drawable.border_background_enable);
        }
        else if(v.getId() == R.id.TV_week_day_3){
            if (schedule.weekDays[2] == 1)
                schedule.weekDays[2] = 0;
            else
                schedule.weekDays[2] = 1;


            if (schedule.weekDays[2] == 0) dayView3.setBackgroundResource(R.drawable.border_background_disable);
            else  dayView3.setBackgroundResource(R.drawable.border_background_enable);
        }
        else if(v.getId() == R.id.TV_week_day_4){
            if (schedule.weekDays[3] == 1)
                schedule.weekDays[3] = 0;
            else
                schedule.weekDays[3] = 1;


            if (schedule.weekDays[3] == 0) dayView4.setBackgroundResource(R.drawable.border_background_disable);
            else  dayView4.setBackgroundResource(R.drawable.border_background_enable);
        }
        else if(v.getId() == R.id.TV_week_day_5){
            if (schedule.weekDays[4] == 1)
                schedule.weekDays[4] = 0;
            else
                schedule.weekDays[4] = 1;


            if (schedule.weekDays[4] == 0) dayView5.setBackgroundResource(R.drawable.border_background_disable);
            else  dayView5.setBackgroundResource(R.drawable.border_background_enable);
        }
        else if(v.getId() == R.id.TV_week_day_6){
            if (schedule.weekDays[5] == 1)
                schedule.weekDays[5] = 0;
            else
                schedule.weekDays[5] = 1;


            if (schedule.weekDays[5] == 0) dayView6.setBackgroundResource(R.drawable.border_background_disable);
            else  dayView6.setBackgroundResource(R.drawable.border_background_enable);
        }
        else if(v.getId() == R.id.TV_week_day_7){
            if (schedule.weekDays[6] == 1)
                schedule.weekDays[6] = 0;
            else
                schedule.weekDays[6] = 1;


            // The last day follows the same pattern on index 6 and dayView7.
            if (schedule.weekDays[6] == 0) dayView7.setBackgroundResource(R.drawable.border_background_disable);
            else  dayView7.setBackgroundResource(R.drawable.border_background_enable);
        }
    }
}
