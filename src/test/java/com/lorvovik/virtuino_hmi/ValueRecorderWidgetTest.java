package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The value recorder widget (type 41000): added from the catalog on an emulator pin, loaded again
 * at the next start, switched on by the user in its info window, and storing the pin's values
 * that pass its limits into its statistics file.
 */
@RunWith(RobolectricTestRunner.class)
public class ValueRecorderWidgetTest {

    @Test
    public void recorderFromTheCatalogStoresItsPinValuesInsideItsLimits() throws Exception {
        int serverID = startWithEmulator();
        ActivityMain.createFolders(ActivityMain.appContext);
        Dialog settings = openFromCatalog(R.id.TV_tab3, 41000);
        choosePin(settings, R.id.TV_server1, serverID, R.id.TV_pin1, 1010, 5);
        ((CheckBox) settings.findViewById(R.id.CB_allowUserChangeRecState1)).setChecked(true);
        ((EditText) settings.findViewById(R.id.ET_valueLimitDown1)).setText("0");
        ((EditText) settings.findViewById(R.id.ET_valueLimitUp1)).setText("100");
        // no file name: the dialog refuses to save and stays open
        ((EditText) settings.findViewById(R.id.ET_filename1)).setText(" ");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(0, widgets(CustomView_valueRecorder.class).size());
        ((EditText) settings.findViewById(R.id.ET_filename1)).setText("log");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_valueRecorder.class).size());
        assertEquals("log" + ActivityMain.chart_extention, widgets(CustomView_valueRecorder.class).get(0).io.filename);

        // the servers take the recorders of the project when they start
        restart();
        assertEquals(1, widgets(CustomView_valueRecorder.class).size());
        CustomView_valueRecorder recorder = widgets(CustomView_valueRecorder.class).get(0);
        assertEquals(5, recorder.io.pin);
        assertEquals(1010, recorder.io.pinMode);
        assertEquals(0, recorder.io.recState);

        // the user switches recording on in the recorder's window
        ActivityMain.editMode = false;
        tap(recorder);
        Dialog info = ShadowDialog.getLatestDialog();
        ((CheckBox) info.findViewById(R.id.CB_rec)).setChecked(true);
        info.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, recorder.io.recState);

        ClassDatabaseStat stat = new ClassDatabaseStat(ActivityMain.appContext,
                ActivityMain.getDefaultStorageLocation() + ActivityMain.charts_folder + recorder.io.filename);
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 1010, 5, 150.0));
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 1010, 5, 20.0));
        waitFor("the stored value", () -> stat.getAllStat().size() > 0);
        ArrayList<ClassStatUnit> values = stat.getAllStat();
        // 150 lies above the limits and is not stored
        assertEquals(1, values.size());
        assertEquals(20.0, values.get(0).value, 0);
        assertTrue(values.get(0).date > 0);
    }

    /** With an acceptable difference of 5 the first reading is stored, then one close to it, not one far from it. */
    @Test
    public void recorderWithAnAcceptableDifferenceStoresCloseValues() throws Exception {
        startWithEmulator();
        ActivityMain.createFolders(ActivityMain.appContext);
        ClassComponentValueRecorder recorder = new ClassComponentValueRecorder();
        recorder.filename = "diff" + ActivityMain.chart_extention;
        recorder.recState = 1;
        recorder.acceptableDifference = 5;
        recorder.storeValue(ActivityMain.appContext, 20.0, 1000);
        recorder.storeValue(ActivityMain.appContext, 22.0, 2000);
        recorder.storeValue(ActivityMain.appContext, 40.0, 3000);
        ArrayList<ClassStatUnit> values = new ClassDatabaseStat(ActivityMain.appContext,
                ActivityMain.getDefaultStorageLocation() + ActivityMain.charts_folder + recorder.filename).getAllStat();
        assertEquals(2, values.size());
        assertEquals(22.0, values.get(1).value, 0);
    }
}
