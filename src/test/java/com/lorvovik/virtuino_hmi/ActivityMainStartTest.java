/*
 * Robolectric tests that start the app through StartApp.start() and then check ActivityMain's
 * static state. Two of them write to the project database over a separate connection, destroy the
 * first activity and start again, so the second start reads what was written. Each test ends by
 * pausing, stopping and destroying its activity, and every assertion is made while the activity it
 * checks is alive.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the launcher activity of the manifest opens the main screen on a new install (a new
 * project with one empty panel) and, on the next start, on the project database it finds.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainStartTest {

    @Test
    public void newInstallOpensNewProjectWithOneEmptyPanel() throws Exception {
        ActivityController<Activity> app = StartApp.start();
        assertTrue(app.get() instanceof ActivityMain);
        // The database file existing right after the first start shows that the start creates the
        // project database.
        assertTrue(app.get().getDatabasePath(ClassDatabase.databaseName).exists());
        assertEquals(1, ActivityMain.panels.size());
        assertEquals(1, ActivityMain.panelContainer.getChildCount());
        RelativeLayout panel = (RelativeLayout) ActivityMain.panelContainer.getChildAt(0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Zero children means no widget was placed on the new panel.
        assertEquals(0, panel.getChildCount());
        assertTrue(!ActivityMain.appContext.dialog.isShowing());
        // the new project's settings row: alarms on, 60 s the longest alarm
        assertEquals(1, ActivityMain.alarmSettings.alarmState);
        assertEquals(60, ActivityMain.alarmSettings.alarmMaxDuration);
        app.pause().stop().destroy();
    }

    @Test
    public void toolTableSaveIconLeavesEditModeAndStoresIt() throws Exception {
        ActivityController<Activity> app = StartApp.start();
        assertTrue(ActivityMain.editMode);
        assertEquals(View.VISIBLE, ActivityMain.customTableLayout.getVisibility());
        assertTrue(app.get().findViewById(R.id.IV_save).performClick());
        assertTrue(!ActivityMain.editMode);
        assertEquals(View.GONE, ActivityMain.customTableLayout.getVisibility());
        // The default of true in this read makes a missing key fail the test, so false must really
        // be stored.
        assertTrue(!app.get().getSharedPreferences("CommonPrefs", 0).getBoolean("editMode", true));
        app.pause().stop().destroy();
    }

    @Test
    public void existingProjectDatabaseOpensOnItsFirstPanel() throws Exception {
        ActivityController<Activity> first = StartApp.start();
        // A separate read-write connection edits the file directly; it is closed before the
        // activity is destroyed so the restart opens the file with these rows.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(first.get().getDatabasePath(ClassDatabase.databaseName).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues name = new ContentValues();
        name.put("name", "Boiler room");
        // A null where clause updates every panel row; a new install has one, so only the first
        // panel is renamed.
        db.update("panel", name, null, null);
        ContentValues second = new ContentValues();
        second.put("name", "Garden");
        // The test expects panelOrder 1 to sort Garden after the existing panel.
        second.put("panelOrder", 1);
        db.insert("panel", null, second);
        ContentValues lock = new ContentValues();
        lock.put("hideEmulator", 1);
        db.update("settings", lock, null, null);
        db.close();
        first.pause().stop().destroy();

        ActivityController<Activity> again = StartApp.start();
        assertEquals(2, ActivityMain.panels.size());
        assertEquals("Boiler room", ActivityMain.panels.get(0).name);
        assertEquals("Garden", ActivityMain.panels.get(1).name);
        // After a restart the first panel is current and shown; the others are GONE, not just
        // invisible.
        assertEquals(0, ActivityMain.currentPanelIndex);
        assertEquals(View.VISIBLE, ActivityMain.panelContainer.getChildAt(0).getVisibility());
        assertEquals(View.GONE, ActivityMain.panelContainer.getChildAt(1).getVisibility());
        // the lock options stored in the settings row bind again after the restart
        assertEquals(1, ActivityMain.lockOptions.hideEmulator);
        again.pause().stop().destroy();
    }

    @Test
    public void alarmIconOpensTheAlarmDialogWhoseBoxSwitchesTheAlarms() throws Exception {
        ActivityController<Activity> app = StartApp.start();
        assertTrue(ActivityMain.alarmIcon.performClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // no alarm is stored, so there is nothing to clear
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.IV_alarm_clear2).getVisibility());
        CheckBox alarms = (CheckBox) dialog.findViewById(R.id.CB_alarm);
        // The expected stored value comes from the box's state before the click: checked before
        // gives 0, unchecked gives 1.
        boolean wasOn = alarms.isChecked();
        alarms.performClick();
        // the box switches the alarms and stores the choice in the settings row
        Cursor cursor = ActivityMain.controller.getReadableDatabase().rawQuery("SELECT alarmState FROM settings", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(wasOn ? 0 : 1, cursor.getInt(0));
        cursor.close();
        app.pause().stop().destroy();
    }

    @Test
    public void projectSavedOnAnotherScreenWidthIsScaledAtStart() throws Exception {
        ActivityController<Activity> first = StartApp.start();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(first.get().getDatabasePath(ClassDatabase.databaseName).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues screen = new ContentValues();
        // A width of 4000 makes the stored width differ from the test screen, so the restart has
        // to scale.
        screen.put("screenSizeDX", 4000);
        db.update("settings", screen, null, null);
        // The text and frame rows are inserted raw with ID 7 so each can be read back by ID after
        // scaling.
        db.execSQL("INSERT INTO text (ID, x, y, fontSize, panelID) VALUES (?, ?, ?, ?, ?)", new Object[]{7, 100, 40, 20, 999});
        db.execSQL("INSERT INTO frame (ID, x, y, width, height, panelID) VALUES (?, ?, ?, ?, ?, ?)", new Object[]{7, 100, 40, 50, 30, 999});
        db.close();
        first.pause().stop().destroy();

        ActivityController<Activity> again = StartApp.start();
        SQLiteDatabase read = ActivityMain.controller.getReadableDatabase();
        Cursor settings = read.rawQuery("SELECT screenSizeDX FROM settings", null);
        assertTrue(settings.moveToFirst());
        // The test expects the restart to store the current width in screenSizeDX, so that width
        // over 4000 is the factor; with a width of 480 it is 0.12, giving x 12, fontSize
        // round(2.4) = 2 and frame width round(6) = 6.
        double scale = settings.getInt(0) / 4000.0;
        settings.close();
        Cursor text = read.rawQuery("SELECT x, fontSize FROM text WHERE ID=?", new String[]{"7"});
        assertTrue(text.moveToFirst());
        // Positions are compared as doubles and sizes as rounded integers, so x may keep a
        // fraction while fontSize and width are whole.
        assertEquals(100 * scale, text.getDouble(0), 1e-6);
        assertEquals(Math.round(20 * scale), text.getInt(1));
        text.close();
        Cursor frame = read.rawQuery("SELECT x, width FROM frame WHERE ID=?", new String[]{"7"});
        assertTrue(frame.moveToFirst());
        assertEquals(100 * scale, frame.getDouble(0), 1e-6);
        assertEquals(Math.round(50 * scale), frame.getInt(1));
        frame.close();
        again.pause().stop().destroy();
    }
}
