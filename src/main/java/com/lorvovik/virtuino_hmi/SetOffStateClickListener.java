/*
 * Switches the schedule to the off state (0) and swaps the two button backgrounds so that Off
 * looks enabled and On disabled.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.WeekSchedule;

public final class SetOffStateClickListener implements View.OnClickListener {

    public final WeekSchedule schedule;
    public final TextView onButton;
    public final TextView offButton;

    public SetOffStateClickListener(WeekSchedule schedule, TextView onButton, TextView offButton) {
        this.schedule = schedule;
        this.onButton = onButton;
        this.offButton = offButton;
    }

    @Override
    public final void onClick(View v) {
        // Only the state field changes here. The two backgrounds just mirror it and are not read
        // back.
        schedule.state = 0;
        onButton.setBackgroundResource(R.drawable.border_background_disable);
        offButton.setBackgroundResource(R.drawable.border_background_enable);
    }
}
