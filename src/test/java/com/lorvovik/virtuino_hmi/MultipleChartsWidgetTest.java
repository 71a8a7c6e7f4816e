package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The multiple charts widget (type 32000): added from the catalog on the file of a value recorder
 * that records an emulator pin, loaded again at the next start, and drawing the value the
 * recorder stores; a too small width is raised.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipleChartsWidgetTest {

    @SuppressWarnings("unchecked")
    static ArrayList<ClassStatUnit> drawnLine1(CustomView_multipleCharts chart) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        chart.layout(0, 0, 400, 300);
        chart.draw(new Canvas(bitmap));
        Field f = CustomView_multipleCharts.class.getDeclaredField("statList1");
        f.setAccessible(true);
        return (ArrayList<ClassStatUnit>) f.get(chart);
    }

    @Test
    public void chartFromTheCatalogDrawsTheValuesItsRecorderStores() throws Exception {
        int serverID = startWithEmulator();
        ActivityMain.createFolders(ActivityMain.appContext);
        // the user allowed the app to use the storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog recorder = openFromCatalog(R.id.TV_tab3, 41000);
        choosePin(recorder, R.id.TV_server1, serverID, R.id.TV_pin1, 1010, 5);
        ((CheckBox) recorder.findViewById(R.id.CB_allowUserChangeRecState1)).setChecked(true);
        ((EditText) recorder.findViewById(R.id.ET_filename1)).setText("log");
        recorder.findViewById(R.id.IV_OK).performClick();
        idle();

        Dialog settings = openFromCatalog(R.id.TV_tab3, 32000);
        ((EditText) settings.findViewById(R.id.ET_filename1)).setText("log");
        // a width below 100 is raised to 100 (the dialog takes it to 50, the chart to 100)
        ((EditText) settings.findViewById(R.id.ET_sizeX)).setText("30");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_multipleCharts.class).size());
        assertEquals(100, widgets(CustomView_multipleCharts.class).get(0).io.sizeX);

        restart();
        assertEquals(1, widgets(CustomView_multipleCharts.class).size());
        CustomView_multipleCharts chart = widgets(CustomView_multipleCharts.class).get(0);
        assertEquals("log" + ActivityMain.chart_extention, chart.io.charts.get(0).filename);
        assertTrue(chart.chart1.isActive);

        // the user switches recording on; the chart follows the recorder's file
        ActivityMain.editMode = false;
        tap(widgets(CustomView_valueRecorder.class).get(0));
        Dialog info = ShadowDialog.getLatestDialog();
        ((CheckBox) info.findViewById(R.id.CB_rec)).setChecked(true);
        info.findViewById(R.id.IV_OK).performClick();
        idle();
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 1010, 5, 37.5));
        waitFor("the chart to see the new record", () -> chart.lastChartRecTime > 0);
        ArrayList<ClassStatUnit> line = drawnLine1(chart);
        assertEquals(1, line.size());
        assertEquals(37.5, line.get(0).value, 0);
    }
}
