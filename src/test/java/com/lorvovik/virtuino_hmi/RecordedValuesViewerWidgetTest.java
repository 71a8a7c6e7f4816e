package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The recorded values viewer widget (type 31000): added from the catalog with a recorder file,
 * opening the values viewer on that file when tapped (showing what a value recorder stored in it),
 * and loaded again at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordedValuesViewerWidgetTest {

    @Test
    public void viewerFromTheCatalogOpensItsFile() throws Exception {
        startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab3, 31000);
        // without a file name and without loading by the user the dialog refuses to save
        ((CheckBox) settings.findViewById(R.id.CB_enable_load_file)).setChecked(false);
        ((EditText) settings.findViewById(R.id.ET_filename)).setText("");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(0, widgets(CustomView_recordedValuesViewerFile.class).size());
        ((EditText) settings.findViewById(R.id.ET_filename)).setText("log");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_recordedValuesViewerFile.class).size());

        restart();
        assertEquals(1, widgets(CustomView_recordedValuesViewerFile.class).size());
        CustomView_recordedValuesViewerFile viewer = widgets(CustomView_recordedValuesViewerFile.class).get(0);
        assertEquals("log" + ActivityMain.chart_extention, viewer.io.filename);
        ActivityMain.editMode = false;
        tap(viewer);
        Intent started = shadowOf(ActivityMain.appContext).getNextStartedActivity();
        assertEquals(ActivityValueViewer.class.getName(), started.getComponent().getClassName());
        assertEquals("log" + ActivityMain.chart_extention, started.getStringExtra("FILENAME"));

        // the viewer it opens shows what a value recorder stored in that file
        ActivityMain.createFolders(ActivityMain.appContext);
        ClassComponentValueRecorder recorder = new ClassComponentValueRecorder();
        recorder.filename = viewer.io.filename;
        recorder.recState = 1;
        recorder.storeValue(ActivityMain.appContext, 4.5, System.currentTimeMillis());
        ActivityValueViewer shown = Robolectric.buildActivity(ActivityValueViewer.class, started).setup().get();
        assertEquals(1, shown.values.size());
        assertEquals(4.5, shown.values.get(0).value, 0);
    }
}
