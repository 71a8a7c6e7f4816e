/*
 * Switches the schedule to the on state (1) and swaps the button backgrounds so that On looks
 * enabled and Off disabled.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.WeekSchedule;

public final class SetOnStateClickListener implements View.OnClickListener {

    public final WeekSchedule schedule;
    public final TextView onButton;
    public final TextView offButton;

    public SetOnStateClickListener(WeekSchedule schedule, TextView onButton, TextView offButton) {
        this.schedule = schedule;
        this.onButton = onButton;
        this.offButton = offButton;
    }

    @Override
    public final void onClick(View v) {
        // The mirror of SetOffStateClickListener: the state is set first, then the two backgrounds
        // are swapped.
        schedule.state = 1;
        onButton.setBackgroundResource(R.drawable.border_background_enable);
        offButton.setBackgroundResource(R.drawable.border_background_disable);
    }
}
