/*
 * Copies the checkbox state into the global alarmState, 1 when checked and 0 when not. It then
 * saves the settings and resets the alarm with flag true.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.CheckBox;

public final class CheckBoxClickListener implements android.view.View.OnClickListener {
    public final CheckBox checkBox;

    public CheckBoxClickListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        if (checkBox.isChecked()) {
            ActivityMain.alarmSettings.alarmState = 1;
        } else {
            ActivityMain.alarmSettings.alarmState = 0;
        }
        // Saving comes before the reset, so the stored settings already hold the new state when
        // resetAlarm runs.
        ActivityMain.controller.saveAlarmSettings(ActivityMain.alarmSettings);
        ActivityMain.resetAlarm(true);
    }
}
