package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * The alarm settings dialog's save button: stores the typed longest alarm sound time (seconds)
 * in the project settings and closes the dialog.
 */
public final class AlarmSaveClickListener implements View.OnClickListener {
    public final EditText timeField;
    public final Dialog dialog;

    public AlarmSaveClickListener(EditText timeField, Dialog dialog) {
        this.timeField = timeField;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // A field that holds no number keeps the time set before.
        ActivityMain.alarmSettings.alarmMaxDuration = PublicVoids.getLongFromEditText(timeField, ActivityMain.alarmSettings.alarmMaxDuration);
        ActivityMain.controller.saveAlarmSettings(ActivityMain.alarmSettings);
        dialog.dismiss();
    }
}
