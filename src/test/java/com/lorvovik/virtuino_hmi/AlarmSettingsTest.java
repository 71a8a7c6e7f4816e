/*
 * Drives the alarm dialog's settings icon three times, reopening the settings dialog for each
 * action: saving a new longest alarm time, exporting the history to a file and clearing it. One
 * stored alarm is inserted first so the export and the clear have something to act on. Storage
 * permissions are granted at the start because the export writes to external storage.
 */
package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The settings icon of the alarm icon's dialog: the longest alarm time is saved to the project,
 * the alarm history is exported to an Excel file and, after the question, cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {

    @Test
    public void alarmSettingsSaveTimeExportAndClearHistory() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        StartApp.start();
        ActivityMain.alarmHistory.insertAlarmStored(new ClassAlarmStored(0, 1, "Boiler", System.currentTimeMillis(), "", "C", "75", 4, 0));

        ActivityMain.alarmIcon.performClick();
        Dialog alarms = ShadowDialog.getLatestDialog();
        // The list is taken from the alarm dialog now and checked at the end, so clearing must
        // also update the open dialog's list.
        ListView list = alarms.findViewById(R.id.LV_activeAlarmList);
        alarms.findViewById(R.id.IV_alarm_settings).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        EditText time = settings.findViewById(R.id.ET_alarm_time);
        // The time field starts from the in-memory alarmMaxDuration; OK must update both that
        // field and the settings row.
        assertEquals(String.valueOf(ActivityMain.alarmSettings.alarmMaxDuration), time.getText().toString());
        time.setText("90");
        settings.findViewById(R.id.IV_OK).performClick();
        assertEquals(90, ActivityMain.alarmSettings.alarmMaxDuration);
        Cursor cursor = ActivityMain.controller.getReadableDatabase().rawQuery("SELECT alarmMaxDuration FROM settings", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(90, cursor.getLong(0));
        cursor.close();

        // export: the file name asked for in the excel folder
        alarms.findViewById(R.id.IV_alarm_settings).performClick();
        settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.TV_export_alarm_history).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.ET_filename)).setText("alarms");
        save.findViewById(R.id.IV_save).performClick();
        // The export path is the external storage root plus excel_folder plus the typed name with
        // .xls added.
        File exported = new File(Environment.getExternalStorageDirectory(), ActivityMain.excel_folder + "alarms.xls");
        // A non-zero length shows the file was written; it is awaited because it is not there at
        // once.
        waitFor("the exported history", () -> exported.length() > 0);

        // clear: only after yes to the question
        alarms.findViewById(R.id.IV_alarm_settings).performClick();
        settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.TV_alarm_clear_history).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_YES).performClick();
        assertEquals(0, ActivityMain.alarmHistory.getAllAlarmStored(0).size());
        assertEquals(0, list.getCount());
        // The settings dialog is closed once the history is cleared.
        assertTrue(!settings.isShowing());
    }
}
