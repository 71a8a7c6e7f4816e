package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        assertTrue(app.get().getDatabasePath(ClassDatabase.databaseName).exists());
        assertEquals(1, ActivityMain.panels.size());
        assertEquals(1, ActivityMain.panelContainer.getChildCount());
        RelativeLayout panel = (RelativeLayout) ActivityMain.panelContainer.getChildAt(0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(0, panel.getChildCount());
        assertTrue(!ActivityMain.appContext.dialog.isShowing());
        app.pause().stop().destroy();
    }

    @Test
    public void existingProjectDatabaseOpensOnItsFirstPanel() throws Exception {
        ActivityController<Activity> first = StartApp.start();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(first.get().getDatabasePath(ClassDatabase.databaseName).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues name = new ContentValues();
        name.put("name", "Boiler room");
        db.update("panel", name, null, null);
        ContentValues second = new ContentValues();
        second.put("name", "Garden");
        second.put("panelOrder", 1);
        db.insert("panel", null, second);
        db.close();
        first.pause().stop().destroy();

        ActivityController<Activity> again = StartApp.start();
        assertEquals(2, ActivityMain.panels.size());
        assertEquals("Boiler room", ActivityMain.panels.get(0).name);
        assertEquals("Garden", ActivityMain.panels.get(1).name);
        assertEquals(0, ActivityMain.currentPanelIndex);
        assertEquals(View.VISIBLE, ActivityMain.panelContainer.getChildAt(0).getVisibility());
        assertEquals(View.GONE, ActivityMain.panelContainer.getChildAt(1).getVisibility());
        again.pause().stop().destroy();
    }
}
