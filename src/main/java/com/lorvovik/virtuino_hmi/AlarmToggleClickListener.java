/*
 * Flips the global alarm state between 1 and 0 on each click, swaps the toggle icon to match, and
 * then saves the settings through the controller.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.ImageView;

import com.lorvovik.virtuino.R;

import common.AlarmSettings;

public final class AlarmToggleClickListener implements android.view.View.OnClickListener {
    public final ImageView icon;

    public AlarmToggleClickListener(ImageView icon) {
        this.icon = icon;
    }

    @Override
    public final void onClick(View view) {
        AlarmSettings settings = ActivityMain.alarmSettings;
        // Only a state of exactly 1 switches to 0 and shows alarm_on. Any other value, not just 0,
        // becomes 1, shows alarm_off and calls resetAlarm(false).
        if (settings.state == 1) {
            settings.state = 0;
            icon.setImageResource(R.drawable.alarm_on);
        } else {
            settings.state = 1;
            icon.setImageResource(R.drawable.alarm_off);
            ActivityMain.resetAlarm(false);
        }
        ActivityMain.controller.saveAlarmSettings(ActivityMain.alarmSettings);
    }
}
