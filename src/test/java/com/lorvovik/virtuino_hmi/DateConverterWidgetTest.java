package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The date converter (type 46000): added from the catalog, it reads a timestamp from one
 * memory (M) text pin, adds its correction and writes the date as UTC text to another pin; it is loaded
 * again with its settings at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class DateConverterWidgetTest {

    @Test
    public void convertsATimestampToUtcTextAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab4, 46000);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 1010, 3);
        pickFormat(settings, R.id.TV_inDateValue_format, 0);   // Timestamp (milliseconds)
        pickFormat(settings, R.id.TV_outDateValue_format, 1);  // yyyy-MM-dd'T'HH:mm:ss'Z'
        ((EditText) settings.findViewById(R.id.ET_dateCorrection)).setText("3600000");
        choosePin(settings, R.id.TV_outServer, serverID, R.id.TV_outPin, 1010, 4);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_dateConverter.class).size());

        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 1010, 3, "1000000"));
        waitFor("the converted date", () ->
                "1970-01-01T01:16:40Z".equals(ActivityMain.getPinValueUnit(1010, 4, serverID, 0, 0).text));

        restart();
        assertEquals(1, widgets(CustomView_dateConverter.class).size());
        ClassComponentDateConverter loaded = widgets(CustomView_dateConverter.class).get(0).io;
        assertEquals(3600000, loaded.inCorrection);
        assertEquals(1, loaded.inTimeType);
        assertEquals(10, loaded.outTimeType);
        assertEquals(4, loaded.outPin);
    }

    @Test
    public void aValueBeforeAnOutputFormatIsPickedSendsNothing() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab4, 46000);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 1010, 3);
        pickFormat(settings, R.id.TV_inDateValue_format, 0);   // output format left as shown
        choosePin(settings, R.id.TV_outServer, serverID, R.id.TV_outPin, 1010, 4);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();

        ActivityMain.editMode = false;
        String before = ActivityMain.getPinValueUnit(1010, 4, serverID, 0, 0).text;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 1010, 3, "1000000"));
        waitFor("the value", () -> "1000000".equals(ActivityMain.getPinValueUnit(1010, 3, serverID, 0, 0).text));
        widgets(CustomView_dateConverter.class).get(0).lifePulse();   // as the refresh timer does
        assertEquals(before, ActivityMain.getPinValueUnit(1010, 4, serverID, 0, 0).text);
    }

    /** Taps a date format view of the dialog and picks the row of its list. */
    private static void pickFormat(Dialog settings, int viewID, int row) {
        settings.findViewById(viewID).performClick();
        idle();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.LV_list)).performItemClick(null, row, row);
        idle();
    }
}
