/*
 * Writes small recorder files with ClassDatabaseStat into the app's files folder through record,
 * opens ActivityValueViewer on them through open, and drives its menus, filter and edit dialogs
 * with Robolectric. Menu and dialog lists are reached through latestList, which idles the main
 * looper first so the newest dialog is shown. Each test uses its own file name, since all of them
 * share one folder. Each file holds two samples, one three days old and one a second old, so a
 * one-day window or a value filter can separate them.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * The value viewer opens a recorder file, lists a period and exports an .xls that jxl reads back;
 * its filter, the edit of an unlocked sample and the file menu's load.
 */
@RunWith(RobolectricTestRunner.class)
public class ValueViewerTest {

    /**
     * Taken once when the class loads, so sample times and the first test's window are all
     * measured from the same instant.
     */
    static final long now = System.currentTimeMillis();

    /** A recorder file in the files folder: 2 three days ago and 5.5 a second ago. */
    static File record(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ClassDatabaseStat stat = new ClassDatabaseStat(RuntimeEnvironment.getApplication(), file.getAbsolutePath());
        // 3L*24*3600*1000 is 259,200,000 ms, which puts this sample three days before now.
        stat.insertEmulatorStatUnit(2, now - 3L * 24 * 3600 * 1000);
        stat.insertEmulatorStatUnit(5.5, now - 1000);
        // The handle is closed before the viewer opens the same file.
        stat.close();
        return file;
    }

    static ActivityValueViewer open(Intent extras) {
        // The viewer formats dates through these ActivityMain statics, so they are filled from the
        // application's locale before the activity is built.
        ActivityMain.TheDateFormat = android.text.format.DateFormat.getDateFormat(RuntimeEnvironment.getApplication());
        ActivityMain.timeFormat = android.text.format.DateFormat.getTimeFormat(RuntimeEnvironment.getApplication());
        // setClass keeps the caller's extras, FILENAME or ENABLE_LOAD_FILE, and aims the intent at
        // the viewer.
        Intent intent = extras.setClass(RuntimeEnvironment.getApplication(), ActivityValueViewer.class);
        // setup takes the activity through create, start and resume, so the file is already loaded
        // when it returns.
        return Robolectric.buildActivity(ActivityValueViewer.class, intent).setup().get();
    }

    static ListView latestList() {
        // Idling the main looper first lets a dialog opened by the previous click be shown before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
    }

    @Test
    public void recorderFileListsAPeriodAndExportsToExcel() throws Exception {
        File dir = record("rec.vrb").getParentFile();
        ActivityValueViewer viewer = open(new Intent().putExtra("FILENAME", "rec.vrb"));
        assertEquals(2, viewer.values.size());
        viewer.period = 2;
        // The window runs from now-86,400,000 ms to now. Only the 5.5 sample, stamped now-1000,
        // falls inside it; the three-day-old 2 does not.
        viewer.startTime = now - 24L * 3600 * 1000;
        viewer.endTime = now;
        viewer.reloadValues();
        assertEquals(1, viewer.values.size());

        File xls = new File(dir, "out.xls");
        viewer.exportExcel(xls.getAbsolutePath());
        // jxl's getCell takes column then row, so (3,1) is the header and (3,2) the first data
        // row.
        jxl.Sheet sheet = jxl.Workbook.getWorkbook(xls).getSheet(0);
        assertEquals("VALUE", sheet.getCell(3, 1).getContents());
        // The expected text is doubleToString(5.5) with '.' replaced by the locale's decimal
        // separator, so "5.5" becomes "5,5" where the separator is a comma.
        assertEquals(ActivityMain.doubleToString(5.5).replace(".", "" + ((java.text.DecimalFormat) java.text.NumberFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator()),
                sheet.getCell(3, 2).getContents());
    }

    @Test
    public void filterOfTheTypeAndValueTheUserSetsListsOnlyTheValuesItKeeps() throws Exception {
        record("filter.vrb");
        ActivityValueViewer viewer = open(new Intent().putExtra("FILENAME", "filter.vrb"));
        android.view.View filterControl = viewer.findViewById(R.id.TV_filter);
        WidgetTestSupport.waitFor("the filter control laid out", () -> filterControl.getWidth() > 0 && filterControl.getHeight() > 0);
        filterControl.performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.TV_filterType).performClick();
        // With ">=" and 3, the sample 2 is dropped and 5.5 is kept, so one row is left.
        latestList().performItemClick(null, 3, 3); // ">="
        ((EditText) filter.findViewById(R.id.ET_value1)).setText("3");
        filter.findViewById(R.id.IV_OK).performClick();
        assertEquals(1, viewer.listView.getCount());
        assertEquals(5.5, ((ClassStatUnit) viewer.listView.getItemAtPosition(0)).value, 0);
    }

    @Test
    public void unlockedSampleIsEditedFromItsRow() throws Exception {
        record("edit.vrb");
        ActivityValueViewer viewer = open(new Intent().putExtra("FILENAME", "edit.vrb"));
        viewer.findViewById(R.id.IV_menu).performClick();
        ListView menu = latestList();
        menu.performItemClick(null, menu.getCount() - 1, 0); // unlock values
        viewer.listView.performItemClick(null, 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.ET_value)).setText("7");
        edit.findViewById(R.id.IV_OK).performClick();
        // Reloading reads the file again, so the check sees what the edit wrote rather than the
        // row shown.
        viewer.reloadValues();
        assertEquals(7, viewer.values.get(0).value, 0);
    }

    @Test
    public void savedListHoldsTheListedValues() throws Exception {
        StartApp.start();
        record("list.vrb");
        ActivityValueViewer viewer = open(new Intent().putExtra("FILENAME", "list.vrb"));
        viewer.findViewById(R.id.IV_menu).performClick();
        latestList().performItemClick(null, 1, 0); // save list
        Intent chooser = shadowOf(viewer).getNextStartedActivityForResult().intent;
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "saved.vrb");
        // AsyncTasks now wait in this executor until runAll, so the write can be run at a known
        // point.
        PausedExecutorService background = new PausedExecutorService(); // the list is written when it runs
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Hands the viewer the chosen file's URI as the picker's result.
        shadowOf(viewer).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        background.runAll();
        // Idling after runAll delivers the task's results posted to the main thread before the
        // saved file is reopened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, open(new Intent().putExtra("FILENAME", "saved.vrb")).values.size());
    }

    @Test
    public void fileMenuLoadsAPickedRecorderFile() throws Exception {
        File picked = record("picked.vrb");
        // Opened without FILENAME, so the list starts empty and the menu offers loading.
        ActivityValueViewer viewer = open(new Intent().putExtra("ENABLE_LOAD_FILE", 1));
        viewer.findViewById(R.id.IV_menu).performClick();
        latestList().performItemClick(null, 0, 0); // load
        Intent chooser = shadowOf(viewer).getNextStartedActivityForResult().intent;
        shadowOf(viewer).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(2, viewer.values.size());
        // The file name view shows the path of the file that was picked.
        assertEquals(picked.getPath(), viewer.fileNameView.getText().toString());
    }
}
