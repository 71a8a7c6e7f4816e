package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

/**
 * The server and pin fields of a new widget's settings, empty until chosen, are tapped at their
 * place on the screen: a new LED, RGB widget and advanced timer get their server and pin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SettingsFieldsOnScreenTest {

    /** Taps the field on the screen and picks the row of the list it opens that the test accepts. */
    private static void tapAndPick(Dialog settings, int fieldID, Predicate<Object> row) {
        tapOnScreen(settings.findViewById(fieldID));
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        for (int i = 0; i < list.getCount(); i++)
            if (row.test(list.getItemAtPosition(i))) { list.performItemClick(null, i, i); break; }
        idle();
    }

    @Test
    public void newLedRgbAndAdvancedTimerGetServerAndPinThroughTheirFields() throws Exception {
        int serverID = startWithEmulator();

        // fields are tapped on the screen (here and in chooseServer, choosePin); a new LED shows a server
        // but no pin: the pin first, then the server
        Dialog led = openFromCatalog(R.id.TV_tab1, 1000);
        tapOnScreen(led.findViewById(R.id.TV_pin));
        pickPin(ShadowDialog.getLatestDialog(), 501, 3);
        chooseServer(led, R.id.TV_server, serverID);
        led.findViewById(R.id.IV_OK).performClick();
        idle();
        ClassComponentDigitalInput ledIO = widgets(CustomView_digital_input.class).get(0).io;
        assertEquals(serverID, ledIO.serverID);
        assertEquals(3, ledIO.pin);

        Dialog rgb = openFromCatalog(R.id.TV_tab2, 49000);
        chooseServer(rgb, R.id.TV_server, serverID);
        tapAndPick(rgb, R.id.TV_pinMode, m -> ((ClassPinMode) m).pinModeCode == 1010);
        tapAndPick(rgb, R.id.TV_pinRed, p -> ((ClassPinInfo) p).pin == 5);
        rgb.findViewById(R.id.IV_OK).performClick();
        idle();
        ClassComponentRGB rgbIO = widgets(CustomView_RGB.class).get(0).io;
        assertEquals(serverID, rgbIO.serverID);
        assertEquals(1010, rgbIO.pinMode);
        assertEquals(5, rgbIO.pin_R);

        Dialog timer = openFromCatalog(R.id.TV_tab3, 24000);
        choosePin(timer, R.id.TV_serverInput, serverID, R.id.TV_pinInput, 501, 1);
        choosePin(timer, R.id.TV_serverOutput, serverID, R.id.TV_pinOutput, 501, 2);
        timer.findViewById(R.id.IV_OK).performClick();
        idle();
        ClassComponentTimerAdvanced timerIO = widgets(CustomView_timerAdvanced.class).get(0).io;
        assertEquals(serverID, timerIO.outputPinServerID);
        assertEquals(1, timerIO.inputPin);
        assertEquals(2, timerIO.outputPin);
    }
}
