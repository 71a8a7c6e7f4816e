/*
 * Opens the alarm settings dialog on each click, showing the longest alarm sound time and wiring
 * four actions: export history, clear history, save and back. Each click builds a fresh dialog on
 * the application context, so nothing carries over from one opening to the next. The activity
 * given at construction goes to the export action. This listener, wrapped as a callback, goes to
 * the clear action, which can then reach its activity, list and adapter.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.DialogHelper;
import unnamed.DismissClickListener4;
import unnamed.EditTextHelper;

public final class AlarmSettingsClickListener implements android.view.View.OnClickListener {
    public final ActivityMain activity;
    public final ArrayList items;
    public final ListAdapter_alarm_info adapter;

    public AlarmSettingsClickListener(ActivityMain activity, ArrayList items, ListAdapter_alarm_info adapter) {
        this.activity = activity;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // Wraps this listener so the clear-history action can get back to it and to the fields it
        // holds.
        AlarmHistoryListenerImpl historyListener = new AlarmHistoryListenerImpl(this);
        Dialog dialog = new Dialog(ActivityMain.appContext);
        // The view with id ET_alarm_time is kept because the save action reads the edited time
        // from it.
        EditText timeField = (EditText) DialogHelper.setupDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_alarm_settings, R.id.ET_alarm_time);
        // The longest alarm sound time is stored and shown in whole seconds.
        View exportHistory = (TextView) EditTextHelper.setupRefreshTime(ActivityMain.alarmSettings.alarmMaxDuration, timeField, dialog, R.id.TV_export_alarm_history);
        exportHistory.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Export is the only action that also needs the activity; the others work from the dialog
        // and their own arguments.
        exportHistory.setOnClickListener(new ExportHistoryClickListener(activity, dialog));
        View clearHistory = (TextView) dialog.findViewById(R.id.TV_alarm_clear_history);
        clearHistory.setOnTouchListener(PublicVoids.textViewTouchListener);
        clearHistory.setOnClickListener(new ClearAlarmsListener(historyListener, dialog));
        View save = (ImageView) dialog.findViewById(R.id.IV_OK);
        save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Save gets the time field so it reads the value as edited at the moment OK is tapped, not
        // as it was when the dialog opened.
        save.setOnClickListener(new AlarmSaveClickListener(timeField, dialog));
        save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        View back = (ImageView) dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        back.setOnClickListener(new DismissClickListener4(dialog));
        // The dialog is shown only after all its listeners are attached.
        dialog.show();
    }
}
