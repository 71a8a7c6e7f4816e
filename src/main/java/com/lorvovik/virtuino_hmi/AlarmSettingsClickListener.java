package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import common.AlarmSettingsPanel;
import common.ToastHelper;

/**
 * Builds the alarm settings dialog with a time field, export and clear history actions, and save
 * and back buttons.
 */
public final class AlarmSettingsClickListener implements android.view.View.OnClickListener {
    public final ActivityMain activity;
    public final ArrayList items;
    public final AlarmSettingsPanel settings;

    public AlarmSettingsClickListener(ActivityMain activity, ArrayList items, AlarmSettingsPanel settings) {
        this.activity = activity;
        this.items = items;
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        ActivityMain activity = this.activity;
        // A fresh history listener is made on each click and given to the clear-history action.
        AlarmHistoryListenerImpl historyListener = new AlarmHistoryListenerImpl(this);
        Dialog dialog = new Dialog(ActivityMain.appContext);
        EditText timeField = (EditText) androidx.activity.e_2.e(dialog, 1, R.layout.dialog_alarm_settings, R.id.ET_alarm_time);
        // The stored time goes in as whole seconds: 30000 ms gives 30, and 1500 ms truncates to 1.
        View exportHistory = (TextView) androidx.activity.e_2.c(ActivityMain.alarmSettings.timeMillis / 1000L, timeField, dialog, R.id.TV_export_alarm_history);
        exportHistory.setOnTouchListener(ToastHelper.highlightTouchListener2);
        exportHistory.setOnClickListener(new ExportHistoryClickListener(activity, dialog));
        View clearHistory = (TextView) dialog.findViewById(R.id.TV_alarm_clear_history);
        clearHistory.setOnTouchListener(ToastHelper.highlightTouchListener2);
        clearHistory.setOnClickListener(new ClearHistoryClickListener(historyListener, dialog));
        View save = (ImageView) dialog.findViewById(R.id.IV_OK);
        save.setOnTouchListener(ToastHelper.highlightTouchListener);
        // Save receives the time field along with the dialog. Back gets only the dialog.
        save.setOnClickListener(new AlarmSaveClickListener(timeField, dialog));
        save.setOnTouchListener(ToastHelper.highlightTouchListener);
        View back = (ImageView) dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(ToastHelper.highlightTouchListener);
        back.setOnClickListener(new AlarmDialogBackListener(dialog));
        dialog.show();
    }
}
